package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Pillager ranged goal using the shared RangedAttackUtils for aim prediction,
 * firing and cooldowns.
 */
public class AdvancedPillagerGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;

    private LivingEntity target;
    private int attackCooldown = 0;

    public AdvancedPillagerGoal(StateManager stateManager, MobAILogger logger) {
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
        // Pre-decrement, so after start the first tick acts at once. If no shot is fired, the
        // cooldown stays at or below zero and the goal tries again next tick.
        if (--attackCooldown > 0)
            return;

        double dsq = mob.distanceToSqr(target);
        // Falls back to 16 blocks when no state manager is available.
        double detectionRange = stateManager != null ? stateManager.getDetectionRange() : 16.0;
        
        // Out of range the goal neither aims nor moves this tick.
        if (dsq > (detectionRange * detectionRange))
            return; // out of shooting range

        // Use RangedAttackUtils for aim prediction
        Vec3 aimPoint = RangedAttackUtils.predictAimPoint(mob, target);
        mob.getLookControl().setLookAt(aimPoint.x, aimPoint.y, aimPoint.z, 30.0F, 30.0F);

        // Velocity factor grows with distance, never below 0.1
        float baseVelocity = 1.0f;
        // With range 16 and distance 8 the factor is 8/16 = 0.5. Under 1.6 blocks the floor of
        // 0.1 applies.
        float velocity = Math.max(0.1f, baseVelocity * ((float)Math.sqrt(dsq) / (float)detectionRange));

        // Use RangedAttackUtils for the actual attack
        boolean fired = RangedAttackUtils.performRangedAttack(mob, target, dsq, stateManager, velocity);
        // The cooldown is set only when a shot actually fired.
        if (fired) {
            // Use RangedAttackUtils for cooldown calculation
            attackCooldown = RangedAttackUtils.calculateAttackCooldown(mob, stateManager, true);
            stateManager.onAttackExecuted();
        }
    }

}
