package net.minecraft.world.entity.monster;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a ranged mob that shoots with a crossbow. */
public interface CrossbowAttackMob extends RangedAttackMob {
}
