package net.minecraft.world.item.alchemy;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a potion kind, known by its name. */
public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    /** The potion's name, e.g. "harming". */
    @Override
    public String toString() {
        return name;
    }
}
