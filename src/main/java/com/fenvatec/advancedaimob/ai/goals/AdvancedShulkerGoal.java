package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Minimal Shulker goal: shoot projectiles at the target when within range and
 * line-of-sight.
 */
public class AdvancedShulkerGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;

    private LivingEntity target;
    private int attackCooldown = 0;

    public AdvancedShulkerGoal(StateManager stateManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.mob = stateManager.getMob();
        this.logger = logger;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob == null || !mob.isAlive())
            return false;
        this.target = stateManager.getTarget();
        return target != null && target.isAlive() && mob.getSensing().hasLineOfSight(target);
    }

    @Override
    public void start() {
        attackCooldown = 0;
    }

    @Override
    public void stop() {
        this.target = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (target == null || !target.isAlive())
            return;
        // Pre-decrement: a cooldown of N delays the next attempt by N ticks, and start's 0 lets
        // the first tick act.
        if (--attackCooldown > 0)
            return;

        double dsq = mob.distanceToSqr(target);
        // Uses 16 blocks when there is no state manager.
        double detectionRange = stateManager != null ? stateManager.getDetectionRange() : 16.0;
        
        // Beyond range the goal skips aiming entirely for this tick.
        if (dsq > (detectionRange * detectionRange))
            return; // out of shooting range

        // Use RangedAttackUtils for aim prediction
        Vec3 aimPoint = RangedAttackUtils.predictAimPoint(mob, target);
        mob.getLookControl().setLookAt(aimPoint.x, aimPoint.y, aimPoint.z, 30.0F, 30.0F);

        // Velocity factor grows with distance, never below 0.1
        float baseVelocity = 1.0f;
        // For example, range 16 and distance 12 give 12/16 = 0.75. Under 1.6 blocks the 0.1 floor
        // holds.
        float velocity = Math.max(0.1f, baseVelocity * ((float)Math.sqrt(dsq) / (float)detectionRange));

        // Use RangedAttackUtils for the actual attack
        boolean fired = RangedAttackUtils.performRangedAttack(mob, target, dsq, stateManager, velocity);
        // A failed shot leaves the cooldown unset, so the goal retries on the next tick.
        if (fired) {
            // Use RangedAttackUtils for cooldown calculation
            attackCooldown = RangedAttackUtils.calculateAttackCooldown(mob, stateManager, true);
            stateManager.onAttackExecuted();
        }
    }

}
