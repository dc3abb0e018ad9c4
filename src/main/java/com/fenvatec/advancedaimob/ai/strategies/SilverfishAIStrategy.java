/*
 * Gives a silverfish its goals and switches it between attacking and chasing based on its distance
 * to the target. setupGoals adds float, dodge, the custom silverfish goal, look goals and a
 * nearest-player target goal. handleMovement uses a two-band rule: at 1.5 blocks or less it
 * attacks, otherwise it paths to the target through the passed StateManager.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedSilverfishGoal;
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
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.player.Player;

public class SilverfishAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Any other mob type is left as is.
        if (mob instanceof Silverfish silverfish) {
            silverfish.goalSelector.addGoal(0, new FloatGoal(mob));
            silverfish.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            silverfish.goalSelector.addGoal(2, new AdvancedSilverfishGoal(stateManager, logger));
            silverfish.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            silverfish.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            // The true argument limits the target goal to players the silverfish can see.
            silverfish.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // A null target or state manager exits without changes.
        if (target == null || stateManager == null) return;

        double meleeMax = 1.5;
        // Exactly 1.5 still counts as attack range because the test is inclusive, while 1.6 leads
        // to chasing.
        if (distance <= meleeMax) {
            stateManager.transitionTo(MobState.ATTACKING);
        } else {
            stateManager.transitionTo(MobState.CHASING);
            // The chase speed floor is 0.9, so an attribute of 0.25 still results in a speed of
            // 0.9.
            stateManager.safeMoveToEntity(target, Math.max(0.9, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
