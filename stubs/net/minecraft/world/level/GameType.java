package net.minecraft.world.level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a player's game mode. */
public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
