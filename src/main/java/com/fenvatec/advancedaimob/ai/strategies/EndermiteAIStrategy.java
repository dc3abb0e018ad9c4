/*
 * Gives endermites ambusher goals and a two-band movement rule: setupGoals registers the custom
 * goal on the mob's goal selector, and handleMovement takes a target and its distance and switches
 * the state manager between attacking and chasing.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedEndermiteGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Endermite;

public class EndermiteAIStrategy implements IMobAIStrategy {
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Endermite endermite) {
            // Advanced ambusher + swarm behavior
            endermite.goalSelector.addGoal(2, new AdvancedEndermiteGoal(stateManager, configManager, logger));
            endermite.goalSelector.addGoal(3, new AdvancedEndermiteGoal(stateManager, configManager, logger));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Returns without any state change when there is no target or state manager, so the mob
        // keeps whatever state it already had.
        if (target == null || stateManager == null) return;
        // Ambusher: strike in melee range, otherwise chase
        double meleeMax = 1.75;
        if (distance <= meleeMax) {
            stateManager.transitionTo(MobState.ATTACKING);
        } else {
            stateManager.transitionTo(MobState.CHASING);
            // Speed is the larger of 0.7 and the mob's movement speed attribute, so an attribute
            // of 0.25 gives 0.7.
            stateManager.safeMoveToEntity(target, Math.max(0.7, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
