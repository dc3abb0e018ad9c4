package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the drowned; holds and throws tridents. */
public class Drowned extends Zombie implements RangedAttackMob {
    public Drowned(EntityType<? extends Drowned> type, Level level) {
        super(type, level);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TRIDENT));
    }

    /** Adds a trident aimed straight at the lower third of the target, velocity 1.6, difficulty inaccuracy. */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        ThrownTrident trident = new ThrownTrident(level(), this, new ItemStack(Items.TRIDENT));
        trident.shoot(target.getX() - trident.getX(), target.getY() + target.getBbHeight() / 3.0 - trident.getY(),
                target.getZ() - trident.getZ(), 1.6F, 14 - level().getDifficulty().ordinal() * 4);
        level().addFreshEntity(trident);
    }
}
