package net.minecraft.world.entity.monster;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: marker of the hostile mobs. */
public interface Enemy {
}
