/*
 * Supplies the harming potion holder, builds a thrown potion owned by a living entity in that
 * entity's level, then aims it and adds it to the world. Calls run in that order, each result
 * passed to the next one. Wrong argument types make creation return null and make shooting a
 * silent no-op.
 */
package com.fenvatec.advancedaimob.compat.impl;

import com.fenvatec.advancedaimob.compat.PotionAdapter;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.Vec3;

public class PotionAdapterImpl implements PotionAdapter {
    @Override
    public Object getHarmingPotionHolder() {
        return Potions.HARMING;
    }

    @Override
    public Object createThrownPotion(Object ownerObj, Object potionHolder) {
        try {
            LivingEntity owner = (LivingEntity) ownerObj;
            @SuppressWarnings("unchecked")
            Holder<Potion> holder = (Holder<Potion>) potionHolder;
            ThrownPotion tp = new ThrownPotion(owner.level(), owner);
            try {
                // If setting the splash item fails, the projectile is still returned, only without
                // that item set.
                tp.setItem(PotionContents.createItemStack(Items.SPLASH_POTION, holder));
            } catch (Throwable ignored) {
                // fallback if API differs
            }
            return tp;
        } catch (Throwable t) { return null; }
    }

    @Override
    public void shootAndSpawn(Object thrownPotionObj, Object dirObj, float power, float inaccuracy) {
        try {
            ThrownPotion tp = (ThrownPotion) thrownPotionObj;
            Vec3 dir = (Vec3) dirObj;
            // The vector components give the throw direction; power scales its speed and
            // inaccuracy its random spread.
            tp.shoot(dir.x, dir.y, dir.z, power, inaccuracy);
            // The owner is cast back to LivingEntity; if that cast fails, the catch below swallows
            // it and the potion is never added to the level.
            tp.setOwner((LivingEntity) tp.getOwner());
            tp.level().addFreshEntity(tp);
        } catch (Throwable ignored) { }
    }
}
