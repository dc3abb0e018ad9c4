/*
 * Runs a ravager's melee approach. canUse accepts the StateManager's target when it is alive and
 * visible, and tick walks toward it until it is within 2.5 blocks, then strikes whenever the
 * cooldown allows. Each strike is reported to the StateManager before the next cooldown is taken
 * from RangedAttackUtils.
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

/**
 * Simple melee behaviour for Ravager: approach and perform a heavy melee strike.
 */
public class AdvancedRavagerGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;

    private LivingEntity target;
    /**
     * Not reset in start, so a value left from an earlier run carries over; it counts down only on
     * ticks spent within reach, so time spent chasing does not shorten it.
     */
    private int attackCooldown;

    public AdvancedRavagerGoal(StateManager stateManager, MobAILogger logger) {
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
        double dsq = mob.distanceToSqr(target);
        // Distance is in blocks, compared against the 2.5 strike reach.
        double distance = Math.sqrt(dsq);

        // Within 2.5 blocks a strike lands once the melee cooldown has run out.
        if (distance <= 2.5) {
            // Starting from 0 this gives -1 and strikes at once; after a cooldown of 10, the next
            // strike comes on the tenth tick in reach.
            if (--attackCooldown > 0)
                return;
            // Perform a heavy melee strike using the utility
            double damage = DamageUtils.getMeleeDamage(stateManager);
            DamageUtils.performMeleeAttack(mob, target);
            stateManager.onAttackExecuted();
            attackCooldown = RangedAttackUtils.calculateAttackCooldown(mob, stateManager, false);
        } else {
            if (ParkourNavigator.trySimpleParkourStep(mob))
                return;
            // Speed is the movement-speed attribute with a floor of 0.6; a successful parkour step
            // replaces this move for the tick.
            mob.getNavigation().moveTo(target, Math.max(0.6, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }

}
