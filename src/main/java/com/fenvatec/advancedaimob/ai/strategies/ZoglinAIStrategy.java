/*
 * Sets up and drives Zoglin combat. setupGoals fills a Zoglin's goal and target selectors once.
 * handleMovement takes the current target and its distance, switches the StateManager between
 * ATTACKING and CHASING, and issues chase moves through it. A mob that is not a Zoglin gets no
 * goals.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedZoglinGoal;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;
import com.fenvatec.advancedaimob.ai.goals.HordeFlankGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.player.Player;

/**
 * Has no fields, so all per-mob data arrives through the call arguments.
 */
public class ZoglinAIStrategy implements IMobAIStrategy {
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Zoglin zoglinEntity) {
            // Lower numbers are preferred by the goal selector, so floating and dodging outrank
            // the combat goals at 2 and 3.
            zoglinEntity.goalSelector.addGoal(0, new FloatGoal(mob));
            zoglinEntity.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            // Use both AdvancedZoglinGoal instances
            zoglinEntity.goalSelector.addGoal(2, new AdvancedZoglinGoal(stateManager, configManager, logger));
            // Both instances get the same StateManager, ConfigManager and logger, so they act on
            // one state machine.
            zoglinEntity.goalSelector.addGoal(3, new AdvancedZoglinGoal(stateManager, configManager, logger));
            zoglinEntity.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            zoglinEntity.goalSelector.addGoal(8, new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(mob));

            // With hordeAI on, nothing is added to targetSelector here.
            if (configManager.isModuleEnabled("hordeAI")) {
                zoglinEntity.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                // Fallback for Zoglin if hordeAI is disabled
                zoglinEntity.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Without a target or a state machine, the call changes nothing.
        if (target == null || stateManager == null) return;

        double meleePreferredDistance = 1.5;
        // Attack range is 1.75 blocks. At distance 1.6 the mob switches to ATTACKING and issues no
        // move; at 2.0 it switches to CHASING.
        double meleeMaxDistance = meleePreferredDistance + 0.25;

        if (distance <= meleeMaxDistance) {
            stateManager.transitionTo(MobState.ATTACKING);
        } else {
            stateManager.transitionTo(MobState.CHASING);
            // Ensure speed is at least a value allowing it to close distance if target runs.
            double chaseSpeed = Math.max(0.9, mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
            // A MOVEMENT_SPEED attribute of 0.25 yields 0.9; only attributes above 0.9 are used as
            // they are.
            stateManager.safeMoveToEntity(target, chaseSpeed);
        }
    }
}
