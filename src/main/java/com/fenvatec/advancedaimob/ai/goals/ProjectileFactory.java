/*
 * Spawns one server-side projectile or thrown splash potion for a mob aiming along a given
 * direction. spawnProjectile checks the mob's type against a fixed chain of instanceof tests, and
 * the first match picks the projectile kind, speed floor, spawn offset, damage and sound; a mob
 * matching none of them gets a plain arrow. For arrows, a positive configured damage passes
 * through clampProjectileDamage, and otherwise the mob sets the damage. spawnSplashPotion first
 * tries an optional adapter found by reflection and, only if that yields nothing, builds the
 * vanilla thrown potion reflectively. Both methods do nothing for a null mob, a null level or the
 * client side, and they swallow failures instead of throwing.
 */
package com.fenvatec.advancedaimob.ai.goals;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class ProjectileFactory {

    /**
     * The class holds only static helpers, and the private constructor stops it from being
     * instantiated.
     */
    private ProjectileFactory() {}

    /**
     * Caps a configured arrow damage at the shooter's max health, with a floor of 1.0 on that cap.
     * For example, config 30 with max health 20 gives 20, and config 5 with max health 0.5 gives
     * 1.0.
     */
    private static double clampProjectileDamage(Mob mob, double configDamage) {
        // Zero or negative values come back unchanged, because callers treat them as "no
        // configured damage" and never apply them.
        if (configDamage <= 0) return configDamage;
        if (mob == null) return configDamage;
        double maxAllowed = Math.max(1.0, mob.getMaxHealth());
        return Math.min(configDamage, maxAllowed);
    }

    /**
     * dir only needs to point at the target, since it is normalized where a spawn offset is
     * computed. speed and inaccuracy go to shoot for arrows, tridents, spit and snowballs, and
     * they act only as floors or scales for the other kinds. projectileItem and configDamage
     * affect only the arrow paths.
     */
    public static void spawnProjectile(Mob mob, Vec3 dir, float speed, float inaccuracy, ItemStack firedFromWeapon, ItemStack projectileItem, double configDamage) {
        if (mob == null) return;
        if (mob.level() == null) return;
        // Entities must be added on the server, so a client-side call returns before anything is
        // built.
        if (mob.level().isClientSide()) return;

        try {
            // Branch order matters because the first instanceof that matches wins, and the shared
            // arrow path at the end runs only when no branch returned.
            if (mob instanceof net.minecraft.world.entity.monster.Skeleton) {
                // The pickup stack falls back to a plain arrow when no projectile item is
                // supplied.
                ItemStack pickup = (projectileItem != null) ? projectileItem : new ItemStack(Items.ARROW);
                net.minecraft.world.entity.projectile.Arrow arrow = new net.minecraft.world.entity.projectile.Arrow(mob.level(), mob, pickup, firedFromWeapon);
                // The arrow is aimed before its damage is set, so the damage step runs on an arrow
                // that already has its motion.
                arrow.shoot(dir.x, dir.y, dir.z, speed, inaccuracy);
                try {
                    // A positive config uses the clamped value, and otherwise the mob sets the
                    // damage from speed. If that call throws, the catch repeats the clamp path or
                    // falls back to 2.0 + speed * 0.5, so speed 1.6 gives 2.8.
                    if (configDamage > 0) arrow.setBaseDamage(clampProjectileDamage(mob, configDamage));
                    else arrow.setBaseDamageFromMob(speed);
                } catch (Throwable ignored) { if (configDamage > 0) arrow.setBaseDamage(clampProjectileDamage(mob, configDamage)); else arrow.setBaseDamage(2.0 + speed * 0.5); }
                // The arrow is constructed with the mob, and the owner is set again explicitly
                // before the entity joins the level.
                arrow.setOwner(mob);
                mob.level().addFreshEntity(arrow);
                // The sound is best effort, since the arrow was already added and any failure here
                // is swallowed. Casting coordinates to int truncates toward zero, so x = -3.7
                // gives block -3.
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.ARROW_SHOOT.value(), mob.getSoundSource(), 1.0f, 1.0f); } catch (Throwable ignored) {}
                return;
            }

            // This branch runs the same steps as the Skeleton branch, using the same fallback
            // damage and sound.
            if (mob instanceof net.minecraft.world.entity.monster.Stray) {
                ItemStack pickup = (projectileItem != null) ? projectileItem : new ItemStack(Items.ARROW);
                net.minecraft.world.entity.projectile.Arrow arrow = new net.minecraft.world.entity.projectile.Arrow(mob.level(), mob, pickup, firedFromWeapon);
                arrow.shoot(dir.x, dir.y, dir.z, speed, inaccuracy);
                try {
                    if (configDamage > 0) arrow.setBaseDamage(clampProjectileDamage(mob, configDamage));
                    else arrow.setBaseDamageFromMob(speed);
                } catch (Throwable ignored) { if (configDamage > 0) arrow.setBaseDamage(clampProjectileDamage(mob, configDamage)); else arrow.setBaseDamage(2.0 + speed * 0.5); }
                arrow.setOwner(mob);
                mob.level().addFreshEntity(arrow);
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.ARROW_SHOOT.value(), mob.getSoundSource(), 1.0f, 1.0f); } catch (Throwable ignored) {}
                return;
            }

            // A blaze fires a small fireball whose velocity is the normalized direction times at
            // least 1.0, so a requested speed of 0.4 still gives a length of 1.0.
            if (mob instanceof net.minecraft.world.entity.monster.Blaze) {
                double effectiveSpeed = Math.max(1.0, speed);
                Vec3 velocity = dir.normalize().scale(effectiveSpeed);
                net.minecraft.world.entity.projectile.SmallFireball fb = new net.minecraft.world.entity.projectile.SmallFireball(mob.level(), mob, velocity);
                // The fireball starts at half eye height and 0.8 blocks along the aim, not at the
                // mob's feet.
                Vec3 spawnPos = mob.position().add(0.0, mob.getEyeHeight() * 0.5, 0.0).add(dir.normalize().scale(0.8));
                fb.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                fb.setOwner(mob);
                mob.level().addFreshEntity(fb);
                // The difference of two random floats in [0,1) times 0.2 gives a pitch between 0.8
                // and 1.2.
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.BLAZE_SHOOT.value(), mob.getSoundSource(), 1.0f, 1.0f + (mob.getRandom().nextFloat() - mob.getRandom().nextFloat()) * 0.2f); } catch (Throwable ignored) {}
                return;
            }

            // A ghast uses a lower speed floor of 0.5 and starts its large fireball 1.5 blocks out
            // along the aim.
            if (mob instanceof net.minecraft.world.entity.monster.Ghast) {
                double effectiveSpeed = Math.max(0.5, speed);
                Vec3 velocity = dir.normalize().scale(effectiveSpeed);
                // The trailing 1 is the large fireball's explosion power.
                net.minecraft.world.entity.projectile.LargeFireball big = new net.minecraft.world.entity.projectile.LargeFireball(mob.level(), mob, velocity, 1);
                Vec3 spawnPos = mob.position().add(0.0, mob.getEyeHeight() * 0.5, 0.0).add(dir.normalize().scale(1.5));
                big.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                big.setOwner(mob);
                mob.level().addFreshEntity(big);
                // The volume of 10.0 makes the shot audible far beyond a normal 1.0 sound.
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.GHAST_SHOOT, mob.getSoundSource(), 10.0f, (mob.getRandom().nextFloat() - mob.getRandom().nextFloat()) * 0.2f + 1.0f); } catch (Throwable ignored) {}
                return;
            }

            // A drowned always throws a fresh trident stack, ignoring projectileItem and
            // firedFromWeapon, and no damage is set here.
            if (mob instanceof net.minecraft.world.entity.monster.Drowned) {
                net.minecraft.world.entity.projectile.ThrownTrident tr = new net.minecraft.world.entity.projectile.ThrownTrident(mob.level(), mob, new ItemStack(Items.TRIDENT));
                // Trident speed is at least 1.6, so a slower request is raised to 1.6.
                float tridentSpeed = Math.max(1.6f, speed);
                tr.shoot(dir.x, dir.y, dir.z, tridentSpeed, inaccuracy);
                tr.setOwner(mob);
                mob.level().addFreshEntity(tr);
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.TRIDENT_THROW.value(), mob.getSoundSource(), 1.0f, 1.0f); } catch (Throwable ignored) {}
                return;
            }

            // A wither skeleton holding a bow fires a wither skull, and with any other or no
            // weapon it shoots an arrow.
            if (mob instanceof net.minecraft.world.entity.monster.WitherSkeleton) {
                if (firedFromWeapon != null && firedFromWeapon.getItem() instanceof net.minecraft.world.item.BowItem) {
                    net.minecraft.world.entity.projectile.WitherSkull skull = new net.minecraft.world.entity.projectile.WitherSkull(mob.level(), mob, dir);
                    Vec3 spawnPos = mob.position().add(0.0, mob.getEyeHeight(), 0.0).add(dir.normalize().scale(0.5));
                    skull.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                    skull.setOwner(mob);
                    // A non-dangerous skull is the ordinary kind, unlike the dangerous one the
                    // wither boss fires.
                    skull.setDangerous(false);
                    mob.level().addFreshEntity(skull);
                    try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.WITHER_SHOOT.value(), mob.getSoundSource(), 1.0f, 1.0f); } catch (Throwable ignored) {}
                    return;
                } else {
                    // The pickup is always a plain arrow here, so any supplied projectileItem is
                    // ignored.
                    ItemStack pickup = new ItemStack(Items.ARROW);
                    net.minecraft.world.entity.projectile.Arrow arrow = new net.minecraft.world.entity.projectile.Arrow(mob.level(), mob, pickup, firedFromWeapon);
                    arrow.shoot(dir.x, dir.y, dir.z, speed, inaccuracy);
                    try {
                        // This uses the same damage logic as the other arrows, but the fallback
                        // starts at 2.5, so speed 1.6 gives 3.3. The shot sound plays at the lower
                        // pitch of 0.8.
                        if (configDamage > 0) arrow.setBaseDamage(clampProjectileDamage(mob, configDamage));
                        else arrow.setBaseDamageFromMob(speed);
                    } catch (Throwable ignored) { if (configDamage > 0) arrow.setBaseDamage(clampProjectileDamage(mob, configDamage)); else arrow.setBaseDamage(2.5 + speed * 0.5); }
                    arrow.setOwner(mob);
                    mob.level().addFreshEntity(arrow);
                    try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.ARROW_SHOOT.value(), mob.getSoundSource(), 1.0f, 0.8f); } catch (Throwable ignored) {}
                    return;
                }
            }

            // The bullet is built with no target and no axis. Its motion is set directly, so
            // inaccuracy is ignored.
            if (mob instanceof net.minecraft.world.entity.monster.Shulker shulker) {
                net.minecraft.world.entity.projectile.ShulkerBullet bullet = new net.minecraft.world.entity.projectile.ShulkerBullet(mob.level(), shulker, null, null);
                Vec3 spawnPos = mob.position().add(0.0, mob.getEyeHeight() * 0.5, 0.0).add(dir.normalize().scale(0.5));
                bullet.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                // Bullet speed is half the requested speed with a floor of 0.5, so 1.6 gives 0.8
                // and 0.6 gives 0.5.
                bullet.setDeltaMovement(dir.normalize().scale(Math.max(0.5, speed * 0.5)));
                bullet.setOwner(mob);
                mob.level().addFreshEntity(bullet);
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.SHULKER_SHOOT.value(), mob.getSoundSource(), 2.0f, (mob.getRandom().nextFloat() - mob.getRandom().nextFloat()) * 0.2f + 1.0f); } catch (Throwable ignored) {}
                return;
            }

            // The spit is placed at eye height, 0.5 blocks along the aim, before shoot gives it a
            // speed of at least 1.5.
            if (mob instanceof net.minecraft.world.entity.animal.horse.Llama llama) {
                net.minecraft.world.entity.projectile.LlamaSpit spit = new net.minecraft.world.entity.projectile.LlamaSpit(mob.level(), llama);
                Vec3 spawnPos = mob.position().add(0.0, mob.getEyeHeight(), 0.0).add(dir.normalize().scale(0.5));
                spit.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                double spitSpeed = Math.max(1.5, speed);
                spit.shoot(dir.x, dir.y, dir.z, (float) spitSpeed, inaccuracy);
                spit.setOwner(mob);
                mob.level().addFreshEntity(spit);
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.LLAMA_SPIT.value(), mob.getSoundSource(), 1.0f, 1.0f); } catch (Throwable ignored) {}
                return;
            }

            // A dragon fireball starts 2 blocks out from eye height and is sent along the raw,
            // unnormalized dir. Its sound plays at volume 5.0.
            if (mob instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon) {
                net.minecraft.world.entity.projectile.DragonFireball dragonball = new net.minecraft.world.entity.projectile.DragonFireball(mob.level(), mob, dir);
                Vec3 spawnPos = mob.position().add(0.0, mob.getEyeHeight(), 0.0).add(dir.normalize().scale(2.0));
                dragonball.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                dragonball.setOwner(mob);
                mob.level().addFreshEntity(dragonball);
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.ENDER_DRAGON_SHOOT.value(), mob.getSoundSource(), 5.0f, 1.0f); } catch (Throwable ignored) {}
                return;
            }

            // The wither boss always fires a dangerous skull from 1 block ahead of its eye height,
            // regardless of weapon or speed.
            if (mob instanceof net.minecraft.world.entity.boss.wither.WitherBoss) {
                net.minecraft.world.entity.projectile.WitherSkull skull = new net.minecraft.world.entity.projectile.WitherSkull(mob.level(), mob, dir);
                Vec3 spawnPos = mob.position().add(0.0, mob.getEyeHeight(), 0.0).add(dir.normalize().scale(1.0));
                skull.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                skull.setOwner(mob);
                skull.setDangerous(true);
                mob.level().addFreshEntity(skull);
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.WITHER_SHOOT.value(), mob.getSoundSource(), 1.0f, 1.0f); } catch (Throwable ignored) {}
                return;
            }

            // A pillager shoots an arrow with the crossbow sound, and its exception fallback
            // starts at 3.0, so speed 1.6 gives 3.8.
            if (mob instanceof net.minecraft.world.entity.monster.Pillager) {
                ItemStack pickup = (projectileItem != null) ? projectileItem : new ItemStack(Items.ARROW);
                net.minecraft.world.entity.projectile.Arrow arrow = new net.minecraft.world.entity.projectile.Arrow(mob.level(), mob, pickup, firedFromWeapon);
                arrow.shoot(dir.x, dir.y, dir.z, speed, inaccuracy);
                try {
                    if (configDamage > 0) arrow.setBaseDamage(clampProjectileDamage(mob, configDamage));
                    else arrow.setBaseDamageFromMob(speed);
                } catch (Throwable ignored) { if (configDamage > 0) arrow.setBaseDamage(clampProjectileDamage(mob, configDamage)); else arrow.setBaseDamage(3.0 + speed * 0.5); }
                arrow.setOwner(mob);
                mob.level().addFreshEntity(arrow);
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.CROSSBOW_SHOOT.value(), mob.getSoundSource(), 1.0f, 1.0f); } catch (Throwable ignored) {}
                return;
            }

            // configDamage is never read for piglins. The mob always sets the damage, and only an
            // exception falls back to 2.5 + speed * 0.5.
            if (mob instanceof net.minecraft.world.entity.monster.piglin.Piglin) {
                ItemStack pickup = (projectileItem != null) ? projectileItem : new ItemStack(Items.ARROW);
                net.minecraft.world.entity.projectile.Arrow arrow = new net.minecraft.world.entity.projectile.Arrow(mob.level(), mob, pickup, firedFromWeapon);
                arrow.shoot(dir.x, dir.y, dir.z, speed, inaccuracy);
                try { arrow.setBaseDamageFromMob(speed); } catch (Throwable ignored) { arrow.setBaseDamage(2.5 + speed * 0.5); }
                arrow.setOwner(mob);
                mob.level().addFreshEntity(arrow);
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.CROSSBOW_SHOOT.value(), mob.getSoundSource(), 1.0f, 1.0f); } catch (Throwable ignored) {}
                return;
            }

            // The snowball speed floor is 1.6, and no damage is set.
            if (mob instanceof net.minecraft.world.entity.animal.SnowGolem) {
                net.minecraft.world.entity.projectile.Snowball snowball = new net.minecraft.world.entity.projectile.Snowball(mob.level(), mob);
                snowball.shoot(dir.x, dir.y, dir.z, Math.max(1.6f, speed), inaccuracy);
                snowball.setOwner(mob);
                mob.level().addFreshEntity(snowball);
                // The pitch is 0.4 divided by a value in [0.8, 1.2), so it falls between about
                // 0.33 and 0.5.
                try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.SNOW_GOLEM_SHOOT.value(), mob.getSoundSource(), 1.0f, 0.4f / (mob.getRandom().nextFloat() * 0.4f + 0.8f)); } catch (Throwable ignored) {}
                return;
            }

            // Any mob type not matched above shoots the standard arrow, with the same damage rules
            // and sound as the Skeleton branch.
            ItemStack pickup = (projectileItem != null) ? projectileItem : new ItemStack(Items.ARROW);
            net.minecraft.world.entity.projectile.Arrow arrow = new net.minecraft.world.entity.projectile.Arrow(mob.level(), mob, pickup, firedFromWeapon);
            arrow.shoot(dir.x, dir.y, dir.z, speed, inaccuracy);
            try {
                if (configDamage > 0) arrow.setBaseDamage(clampProjectileDamage(mob, configDamage));
                else arrow.setBaseDamageFromMob(speed);
            } catch (Throwable ignored) { if (configDamage > 0) arrow.setBaseDamage(clampProjectileDamage(mob, configDamage)); else arrow.setBaseDamage(2.0 + speed * 0.5); }
            arrow.setOwner(mob);
            mob.level().addFreshEntity(arrow);
            try { mob.level().playSound(null, new BlockPos((int) mob.getX(), (int) mob.getY(), (int) mob.getZ()), SoundEvents.ARROW_SHOOT.value(), mob.getSoundSource(), 1.0f, 1.0f); } catch (Throwable ignored) {}

        } catch (Throwable t) { t.printStackTrace(); }
    }

    /**
     * potionHolder picks the potion. The adapter path passes it on as is, while the fallback path
     * turns it into a splash potion stack.
     */
    public static void spawnSplashPotion(Mob mob, Vec3 dir, float speed, float inaccuracy, net.minecraft.core.Holder<net.minecraft.world.item.alchemy.Potion> potionHolder) {
        if (mob == null) return;
        if (mob.level() == null) return;
        if (mob.level().isClientSide()) return;
        try {
            // Optional compat adapter, looked up reflectively so it may be absent
            Object adapter = null;
            try {
                // The optional adapter class is loaded by name, and getPotionAdapter is called as
                // a static method. Any failure here leaves adapter null and sends control to the
                // fallback.
                Class<?> compat = Class.forName("com.fenvatec.advancedaimob.compat.CompatProvider");
                adapter = compat.getMethod("getPotionAdapter").invoke(null);
            } catch (Throwable ignored) {}

            Object tp = null;
            if (adapter != null) {
                // tp stays null unless an adapter exists and its createThrownPotion returns a
                // projectile for this mob and potion.
                try { tp = adapter.getClass().getMethod("createThrownPotion", Object.class, Object.class).invoke(adapter, mob, potionHolder); } catch (Throwable ignored) {}
            }

            // Both paths share the spawn point at eye height, 0.6 blocks along the normalized aim.
            Vec3 spawnPos = mob.position().add(0.0, mob.getEyeHeight(), 0.0).add(dir.normalize().scale(0.6));

            try {
                // Once the adapter returns a projectile, this branch returns, and the reflective
                // fallback below never runs. Failures inside are swallowed one by one, and the
                // throw sound still plays.
                if (tp != null) {
                    try { tp.getClass().getMethod("setPos", double.class, double.class, double.class).invoke(tp, spawnPos.x, spawnPos.y, spawnPos.z); } catch (Throwable ignored) {}
                    if (adapter != null) {
                        // The adapter is given the projectile, direction, speed and inaccuracy to
                        // shoot and spawn it, so this method does not add the entity itself on
                        // this path.
                        try { adapter.getClass().getMethod("shootAndSpawn", Object.class, Object.class, float.class, float.class).invoke(adapter, tp, dir, speed, inaccuracy); } catch (Throwable ignored) {}
                    } else {
                        try { tp.getClass().getMethod("shoot", double.class, double.class, double.class, float.class, float.class).invoke(tp, dir.x, dir.y, dir.z, speed, inaccuracy); mob.level().addFreshEntity((net.minecraft.world.entity.Entity) tp); } catch (Throwable ignored) {}
                    }
                    try { mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.SPLASH_POTION_THROW, mob.getSoundSource(), 1.0F, 1.0F); } catch (Throwable ignored) {}
                    return;
                }
            } catch (Throwable ignored) {}

            // Fallback: build the thrown potion directly via reflection
            try {
                // The splash potion stack is built before the entity, so it can be attached with
                // setItem once the entity exists.
                ItemStack stack = net.minecraft.world.item.alchemy.PotionContents.createItemStack(Items.SPLASH_POTION, potionHolder);
                Object fallbackTp = null;
                try {
                    Class<?> tpClass = Class.forName("net.minecraft.world.entity.projectile.ThrownPotion");
                    // If the constructor taking a level and living entity cannot be found or
                    // fails, the catch below swallows it, and nothing spawns, no sound plays and
                    // nothing is logged.
                    fallbackTp = tpClass.getConstructor(net.minecraft.world.level.Level.class, net.minecraft.world.entity.LivingEntity.class).newInstance(mob.level(), mob);
                    try { tpClass.getMethod("setItem", ItemStack.class).invoke(fallbackTp, stack); } catch (Throwable ignored) {}
                    try { tpClass.getMethod("setPos", double.class, double.class, double.class).invoke(fallbackTp, spawnPos.x, spawnPos.y, spawnPos.z); } catch (Throwable ignored) {}
                    // Each step fails on its own, so if shoot fails the potion is still added at
                    // spawnPos with whatever motion it already had.
                    try { tpClass.getMethod("shoot", double.class, double.class, double.class, float.class, float.class).invoke(fallbackTp, dir.x, dir.y, dir.z, speed, inaccuracy); } catch (Throwable ignored) {}
                    try { mob.level().addFreshEntity((net.minecraft.world.entity.Entity) fallbackTp); } catch (Throwable ignored) {}
                    try { mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.SPLASH_POTION_THROW, mob.getSoundSource(), 1.0F, 1.0F); } catch (Throwable ignored) {}
                    // This return skips nothing, since the fallback is the method's last step.
                    // Only failures outside these inner catches reach the outer handler, which
                    // prints the stack trace.
                    return;
                } catch (Throwable ignored) {}
            } catch (Throwable ignored) {}

        } catch (Throwable t) { t.printStackTrace(); }
    }
}
