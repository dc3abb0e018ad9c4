/*
 * Gives a ravager float, dodge, look and nearest-player targeting goals, with no custom goal, and
 * drives its state from distance in handleMovement. There are two outcomes: within 2.5 blocks it
 * attacks, otherwise it chases using the pathing of the passed StateManager.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;

public class RavagerAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Mobs that are not ravagers are skipped.
        if (mob instanceof Ravager ravager) {
            // Floating at 0 and dodging at 1 outrank the look goals at 7 and 8 in the goal
            // selector.
            ravager.goalSelector.addGoal(0, new FloatGoal(mob));
            ravager.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            ravager.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            ravager.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            ravager.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Does nothing when the target or state manager is null.
        if (target == null || stateManager == null) return;

        double meleeMax = 2.5;
        // At 2.5 blocks or less the ravager is set to attacking and gets no new path; at 2.6 it
        // chases instead.
        if (distance <= meleeMax) {
            stateManager.transitionTo(MobState.ATTACKING);
        } else {
            stateManager.transitionTo(MobState.CHASING);
            // The chase speed floor is 0.6, so an attribute of 0.3 moves at 0.6.
            stateManager.safeMoveToEntity(target, Math.max(0.6, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
