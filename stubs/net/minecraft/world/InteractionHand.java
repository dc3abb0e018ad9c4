package net.minecraft.world;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: which hand holds or uses an item. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
