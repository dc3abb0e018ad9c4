package net.minecraft.core;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: access to the game registries. The mod only
 * names this type and looks up members by reflection; the stand-in has no registries, so it is empty.
 */
public interface RegistryAccess {
}
