/*
 * Drives a mob toward the target held by the StateManager and strikes it in melee once it is
 * within two blocks. canUse caches the target only when both the mob and the target are alive and
 * the target is in sight. start resets the cooldown, tick switches between chasing and attacking,
 * and stop clears the target and halts pathing.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class AdvancedSpiderGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;
    private LivingEntity target;
    /**
     * Ticks left before the next strike; it only counts down on ticks where the target is in reach
     * and visible.
     */
    private int attackCooldown = 0;

    public AdvancedSpiderGoal(StateManager stateManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.mob = stateManager.getMob();
        this.logger = logger;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob == null || !mob.isAlive()) return false;
        target = stateManager.getTarget();
        if (target == null || !target.isAlive()) return false;
        return mob.getSensing().hasLineOfSight(target);
    }

    @Override
    public void start() {
        attackCooldown = 0;
    }

    @Override
    public void stop() {
        target = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (target == null || !target.isAlive()) return;
        double distSq = mob.distanceToSqr(target);
        // 4.0 is a squared distance, so reach is two blocks; if the target is in reach but out of
        // sight, the mob keeps pathing instead.
        if (distSq <= 4.0 && mob.getSensing().hasLineOfSight(target)) {
            // After start sets 0, the first in-reach tick gives -1 and strikes at once; a failed
            // strike leaves the value at or below zero, so it retries on the next tick.
            if (--attackCooldown <= 0) {
                DamageUtils.getMeleeDamage(stateManager);
                if (DamageUtils.performMeleeAttack(mob, target)) {
                    // A landed hit waits 20 to 29 ticks, since nextInt(10) yields 0 to 9.
                    attackCooldown = 20 + mob.getRandom().nextInt(10);
                    stateManager.onAttackExecuted();
                }
            }
        } else {
            mob.getNavigation().moveTo(target, 1.0);
        }
    }
}
