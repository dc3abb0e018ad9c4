package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a mob that can shoot at a target. */
public interface RangedAttackMob {
    /** Aims at {@code target} and adds this mob's projectile to its level; {@code power} is the draw (0..1). */
    void performRangedAttack(LivingEntity target, float power);
}
