/*
 * Keeps evokers at a middle range from their target: below 3 they back off, from 3 to 6 inclusive
 * they hold and attack, and beyond 6 they chase. setupGoals installs the caster goal, and
 * handleMovement drives the state manager on each call using the distance it is given.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedEvokerGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.phys.Vec3;

public class EvokerAIStrategy implements IMobAIStrategy {
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Evoker evoker) {
            // Advanced support-caster
            evoker.goalSelector.addGoal(2, new AdvancedEvokerGoal(stateManager, configManager, logger));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (target == null || stateManager == null) return;
        double minKeep = 3.0;
        double maxKeep = 6.0;
        if (distance < minKeep) {
            stateManager.transitionTo(MobState.RETREATING);
            // Points from the target to the mob, at unit length, then stretched to 3; e.g. a mob
            // at x=10 and a target at x=8 give (3,0,0), so the destination is x=13 at the mob's
            // own height.
            Vec3 away = mob.position().subtract(target.position()).normalize().scale(minKeep);
            // Only x and z are offset. The speed floor here is 0.5, against 0.6 when chasing.
            stateManager.safeMoveTo(mob.getX() + away.x, mob.getY(), mob.getZ() + away.z, Math.max(0.5, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else if (distance <= maxKeep) {
            stateManager.transitionTo(MobState.ATTACKING);
        } else {
            stateManager.transitionTo(MobState.CHASING);
            stateManager.safeMoveToEntity(target, Math.max(0.6, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
