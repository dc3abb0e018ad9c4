package net.minecraft.world.entity.ai.control;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: marker of a mob's per-tick controls. */
public interface Control {
}
