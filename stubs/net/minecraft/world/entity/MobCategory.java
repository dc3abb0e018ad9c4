package net.minecraft.world.entity;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the spawn category of an entity type. */
public enum MobCategory {
    MONSTER("monster", false),
    CREATURE("creature", true),
    AMBIENT("ambient", true),
    AXOLOTLS("axolotls", true),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", true),
    WATER_CREATURE("water_creature", true),
    WATER_AMBIENT("water_ambient", true),
    MISC("misc", true);

    private final String name;
    private final boolean friendly;

    MobCategory(String name, boolean friendly) {
        this.name = name;
        this.friendly = friendly;
    }

    public String getName() {
        return name;
    }

    /** False for MONSTER only. */
    public boolean isFriendly() {
        return friendly;
    }
}
