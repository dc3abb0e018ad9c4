package net.minecraft.world.effect;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a status effect type, known by its name. */
public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }

    /** The effect's short name, e.g. "poison". */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
