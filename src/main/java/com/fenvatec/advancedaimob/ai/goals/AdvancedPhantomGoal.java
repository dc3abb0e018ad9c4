package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Default Phantom behaviour: circle above player, then perform a quick dive attack.
 * Lightweight and simple.
 */
public class AdvancedPhantomGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;

    /**
     * Set by canUse; tick keeps using this cached target rather than asking the state manager
     * again.
     */
    private LivingEntity target;
    private int attackCooldown = 0;
    private boolean isDiving = false;
    private int diveTicks = 0;
    private boolean hasStruckThisDive = false;

    /**
     * Patrol and climb heights are target Y plus 18 to 24 blocks, e.g. a roll of 0.5 gives 18 +
     * 0.5 * 6 = 21 above the target.
     */
    private final double patrolMinAlt = 18.0; // blocks above target
    private final double patrolMaxAlt = 24.0;
    private final double patrolMinRadius = 6.0;
    private final double patrolMaxRadius = 14.0;

    public AdvancedPhantomGoal(StateManager stateManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.mob = stateManager.getMob();
        this.logger = logger;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob == null || !mob.isAlive()) return false;
        this.target = stateManager.getTarget();
        return target != null && target.isAlive() && mob.getSensing().hasLineOfSight(target);
    }

    /**
     * isDiving and attackCooldown are not reset by start or stop, so a dive or cooldown in
     * progress carries over when the goal runs again.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
        this.target = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (target == null || !target.isAlive()) return;

    double tx = target.getX(), ty = target.getY(), tz = target.getZ();
        double distSq = mob.distanceToSqr(target);

        if (isDiving) {
            diveTicks++;
            // Move directly towards the target quickly
            mob.getNavigation().moveTo(tx, ty + 0.5, tz, Math.max(1.2, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * 1.6));

            // If close early in dive, perform attack
            if (mob.distanceToSqr(target) <= 4.0 && !hasStruckThisDive) {
                // The strike fires at most once per dive, and only within 2 blocks (4.0 is the
                // squared distance).
                DamageUtils.performMeleeAttack(mob, target);
                hasStruckThisDive = true;
                stateManager.onAttackExecuted();
            }

            // After a few ticks or after hit, finish dive and climb back up
            if (diveTicks > 30 || (hasStruckThisDive && diveTicks > 8)) {
                // A dive ends after 31 ticks, or as soon as more than 8 ticks have passed after a
                // hit. All three dive fields reset together so the next dive starts clean.
                isDiving = false;
                diveTicks = 0;
                hasStruckThisDive = false;
                // climb back to patrol altitude
                double climbY = ty + (patrolMinAlt + mob.getRandom().nextDouble() * (patrolMaxAlt - patrolMinAlt));
                mob.getNavigation().moveTo(tx, climbY, tz, 1.0);
                // The cooldown is 60 to 119 ticks, because nextInt(60) returns 0 to 59.
                attackCooldown = 60 + mob.getRandom().nextInt(60);
            }
            // Returning here keeps the patrol code below from overriding the dive movement on the
            // same tick.
            return;
        }

        // Not diving: patrol in a loose circle high above the target
        if (attackCooldown > 0) attackCooldown--;

        // Choose a random patrol altitude and radius
        double patrolAlt = ty + (patrolMinAlt + mob.getRandom().nextDouble() * (patrolMaxAlt - patrolMinAlt));
        double patrolRadius = patrolMinRadius + mob.getRandom().nextDouble() * (patrolMaxRadius - patrolMinRadius);

        // Retarget if too close to the target horizontally, off altitude or idle
        double dx = mob.getX() - tx;
        double dz = mob.getZ() - tz;
        // Both sides are squared. With radius 10 the threshold is 100 * 0.6 = 60, about 7.75
        // blocks horizontally. Altitude and radius are re-rolled every tick, so each check
        // compares against a fresh random value.
        double distToCenter = dx * dx + dz * dz;
        double wantedDist = patrolRadius * patrolRadius;
        if (distToCenter < wantedDist * 0.6 || Math.abs(mob.getY() - patrolAlt) > 4 || mob.getNavigation().isDone()) {
            // pick a random angle and move
            double angle = mob.getRandom().nextDouble() * Math.PI * 2.0;
            double ox = Math.cos(angle) * patrolRadius;
            double oz = Math.sin(angle) * patrolRadius;
            double px = tx + ox;
            double pz = tz + oz;
            mob.getNavigation().moveTo(px, patrolAlt, pz, Math.max(0.5, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else {
            // Soft corrections
            if (mob.getRandom().nextFloat() < 0.05f) {
                mob.getMoveControl().strafe((mob.getRandom().nextFloat() - 0.5f) * 1.5f, (mob.getRandom().nextFloat() - 0.5f) * 1.5f);
            }
        }

        // Decide to perform a dive
        if (attackCooldown <= 0 && mob.getSensing().hasLineOfSight(target)) {
            // Start dive
            isDiving = true;
            // The dive movement starts on the next tick, because the diving branch only runs at
            // the top of tick.
            diveTicks = 0;
            hasStruckThisDive = false;
        }
    }

}
