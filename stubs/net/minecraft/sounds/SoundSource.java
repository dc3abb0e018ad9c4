package net.minecraft.sounds;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the sound categories. */
public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
