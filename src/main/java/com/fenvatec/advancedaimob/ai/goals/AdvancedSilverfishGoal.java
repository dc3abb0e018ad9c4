/*
 * Gives a silverfish a close melee chase. canUse takes the StateManager's target when it is alive
 * and visible, and tick either bites within 1.5 blocks or moves toward the target. stop clears the
 * target and halts navigation.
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
 * Simple swarm/burst melee goal for Silverfish.
 */
public class AdvancedSilverfishGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;

    /**
     * Set by canUse and read by tick; once stop clears it, tick does nothing until canUse runs
     * again.
     */
    private LivingEntity target;

    public AdvancedSilverfishGoal(StateManager stateManager, MobAILogger logger) {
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
        // Distance is in blocks, compared against the 1.5 bite reach.
        double distance = Math.sqrt(dsq);

        // This goal keeps no cooldown, so within reach performMeleeAttack and onAttackExecuted are
        // called on every tick.
        if (distance <= 1.5) {
            // Silverfish performs fast, small melee ticks
            double damage = DamageUtils.getMeleeDamage(stateManager);
            DamageUtils.performMeleeAttack(mob, target);
            stateManager.onAttackExecuted();
        } else {
            if (ParkourNavigator.trySimpleParkourStep(mob))
                return;
            // Speed is the movement-speed attribute with a floor of 0.9; this move is skipped on a
            // tick where a parkour step was taken.
            mob.getNavigation().moveTo(target, Math.max(0.9, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }

}
