package net.minecraft.core;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the six block face directions. */
public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    /** Stand-in of the host for NeuroMobs: the three coordinate axes. */
    public enum Axis {
        X, Y, Z
    }
}
