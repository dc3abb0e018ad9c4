package net.minecraft.core;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a point in space with double coordinates. */
public interface Position {
    double x();

    double y();

    double z();
}
