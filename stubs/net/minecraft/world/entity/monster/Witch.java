package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the witch; throws splash potions of harming. */
public class Witch extends Raider implements RangedAttackMob {
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }

    /** Adds a splash potion of harming aimed straight at the target's chest, velocity 0.75, inaccuracy 8. */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        ThrownPotion potion = new ThrownPotion(level(), this);
        potion.setItem(PotionContents.createItemStack(Items.SPLASH_POTION, Potions.HARMING));
        potion.shoot(target.getX() - potion.getX(), target.getY() + target.getBbHeight() / 2.0 - potion.getY(),
                target.getZ() - potion.getZ(), 0.75F, 8.0F);
        level().addFreshEntity(potion);
    }
}
