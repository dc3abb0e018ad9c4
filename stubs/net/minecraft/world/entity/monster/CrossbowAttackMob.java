package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a ranged mob that shoots with a crossbow. */
public interface CrossbowAttackMob extends RangedAttackMob {
    /** Adds a crossbow arrow from {@code shooter} aimed straight at the lower third of its target. */
    default void performCrossbowAttack(Mob shooter, LivingEntity target, float velocity) {
        Arrow arrow = new Arrow(shooter.level(), shooter, new ItemStack(Items.ARROW), shooter.getMainHandItem());
        arrow.shoot(target.getX() - arrow.getX(), target.getY() + target.getBbHeight() / 3.0 - arrow.getY(),
                target.getZ() - arrow.getZ(), velocity, 14 - shooter.level().getDifficulty().ordinal() * 4);
        arrow.setBaseDamageFromMob(velocity);
        shooter.level().addFreshEntity(arrow);
    }
}
