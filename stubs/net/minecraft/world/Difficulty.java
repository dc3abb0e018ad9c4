package net.minecraft.world;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the game difficulty. */
public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
