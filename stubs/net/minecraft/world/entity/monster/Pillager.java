package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the pillager; holds a crossbow, shoots arrows. */
public class Pillager extends AbstractIllager implements CrossbowAttackMob {
    public Pillager(EntityType<? extends Pillager> type, Level level) {
        super(type, level);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
    }

    /** Adds a crossbow arrow aimed straight at the lower third of the target, velocity 1.6. */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        Arrow arrow = new Arrow(level(), this, new ItemStack(Items.ARROW), getMainHandItem());
        arrow.shoot(target.getX() - arrow.getX(), target.getY() + target.getBbHeight() / 3.0 - arrow.getY(),
                target.getZ() - arrow.getZ(), 1.6F, 14 - level().getDifficulty().ordinal() * 4);
        arrow.setBaseDamageFromMob(1.6F);
        level().addFreshEntity(arrow);
    }
}
