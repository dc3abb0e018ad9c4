/*
 * Has a mob throw harming splash potions at the StateManager's target while it lies within the
 * detection range. canUse caches a live, visible target and start zeroes the cooldown. Each tick
 * the cooldown counts down; once it is ready and the target is in range, the mob turns to a
 * predicted lead point and rolls the configured throw chance for its mob type. A throw spawns the
 * potion through ProjectileFactory, takes its cooldown from RangedAttackUtils and is reported to
 * the StateManager; stop clears the target and navigation.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.Vec3;

public class AdvancedWitchGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;
    private LivingEntity target;
    private int attackCooldown = 0;

    public AdvancedWitchGoal(StateManager stateManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.mob = stateManager.getMob();
        this.logger = logger;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob == null || !mob.isAlive()) return false;
        this.target = stateManager.getTarget();
        if (this.target == null || !this.target.isAlive()) return false;
        return mob.getSensing().hasLineOfSight(this.target);
    }

    @Override
    public void start() {
        this.attackCooldown = 0;
    }

    @Override
    public void stop() {
        this.target = null;
        this.mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (this.target == null || !this.target.isAlive()) return;
        // Counts down every tick; after a failed roll it stays at or below zero, so the roll is
        // repeated on every following tick.
        if (--this.attackCooldown > 0) return;

        // Alcance
        double distanceSq = this.mob.distanceToSqr(this.target);
        double maxRange = this.stateManager != null ? this.stateManager.getDetectionRange() : 16.0D;
        // Targets beyond range get no roll at all; with range 16 that means anything farther than
        // 16 blocks.
        if (distanceSq > maxRange * maxRange) return;

        Vec3 lead = RangedAttackUtils.predictAimPoint(this.mob, this.target);
        this.mob.getLookControl().setLookAt(lead.x, lead.y, lead.z, 30.0F, 30.0F);

        // Lança efeitos quando a chance configurada permitir
        ConfigManager cfg = this.stateManager.getConfigManager();
        double chance = cfg.getPotionThrowChance(this.stateManager.getMobTypeKey());
        // With a chance of 0.25, a ready, in-range mob throws on about one tick in four; 0 never
        // throws, and 1.0 or more always does.
        if (this.mob.getRandom().nextDouble() < chance) {
            // Lança uma splash potion simples (HARMING)
            Vec3 origin = this.mob.position().add(0, this.mob.getEyeHeight() * 0.5D, 0);
            // Normalizing gives a unit direction, so only the speed argument sets how hard the
            // potion is thrown.
            Vec3 dir = RangedAttackUtils.predictAimPoint(this.mob, this.target).subtract(origin).normalize();
            Holder<Potion> potHolder = Potions.HARMING;
            float speed = 0.7F;
            ProjectileFactory.spawnSplashPotion(this.mob, dir, speed, 0.1F, potHolder);
            // The cooldown is only set when a potion is thrown.
            this.attackCooldown = RangedAttackUtils.calculateAttackCooldown(this.mob, this.stateManager, true);
            this.stateManager.onAttackExecuted();
        }
    }
}
