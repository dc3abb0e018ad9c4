/*
 * Brings a mob into melee with the StateManager's target, striking within 1.75 blocks and
 * otherwise closing the gap with a short parkour step or normal pathing. canUse caches a live,
 * visible target and start zeroes the cooldown. tick runs the cooldown, then either attacks or
 * moves. Damage goes through DamageUtils, the next delay comes from RangedAttackUtils with its
 * ranged flag false, and each strike is reported to the StateManager.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.utils.ParkourNavigator;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class AdvancedVexGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;
    private LivingEntity target;
    private int attackCooldown = 0;

    public AdvancedVexGoal(StateManager stateManager, MobAILogger logger) {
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
    public void start() { this.attackCooldown = 0; }

    @Override
    public void stop() {
        this.target = null;
        this.mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (this.target == null || !this.target.isAlive()) return;
        // The cooldown drops every tick, including while chasing, so a mob that arrives after the
        // delay has run out strikes immediately.
        if (--this.attackCooldown > 0) return;
        double distSq = mob.distanceToSqr(target);
        double dist = Math.sqrt(distSq);
        // Use melee attack if close enough
        if (dist <= 1.75D) {
            DamageUtils.getMeleeDamage(this.stateManager);
            DamageUtils.performMeleeAttack(this.mob, this.target);
            // The cooldown is reset after every strike, whatever performMeleeAttack returned.
            attackCooldown = RangedAttackUtils.calculateAttackCooldown(this.mob, this.stateManager, false);
            this.stateManager.onAttackExecuted();
        } else {
            // tenta um parkour curto antes de navegar
            if (ParkourNavigator.trySimpleParkourStep(this.mob)) {
                return;
            }
            // Speed is the movement attribute but never below 1.0; an attribute of 0.7 still moves
            // at 1.0.
            this.mob.getNavigation().moveTo(this.target, Math.max(1.0D, this.mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
