package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: base of the skeletons; holds a bow
 * and shoots arrows.
 */
public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
    }

    /**
     * Adds an arrow aimed straight at the lower third of the target (the stand-in has no gravity), at
     * velocity 1.6 and the difficulty's inaccuracy (10/6/2 on easy/normal/hard), damage from power.
     */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        Arrow arrow = new Arrow(level(), this, new ItemStack(Items.ARROW), getMainHandItem());
        arrow.shoot(target.getX() - arrow.getX(), target.getY() + target.getBbHeight() / 3.0 - arrow.getY(),
                target.getZ() - arrow.getZ(), 1.6F, 14 - level().getDifficulty().ordinal() * 4);
        arrow.setBaseDamageFromMob(power);
        level().addFreshEntity(arrow);
    }
}
