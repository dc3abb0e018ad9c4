/*
 * Gives a piglin brute its goal set and leaves handleMovement empty, so its movement comes only
 * from the registered goals. Float, dodge, the custom brute goal and look goals are added for
 * every brute. The hordeAI module flag decides between a horde flank goal and a nearest-player
 * target goal.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedPiglinBruteGoal;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;
import com.fenvatec.advancedaimob.ai.goals.HordeFlankGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.player.Player;

public class PiglinBruteAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Only PiglinBrute instances are changed; any other mob passes through with no goals
        // added.
        if (mob instanceof PiglinBrute brute) {
            brute.goalSelector.addGoal(0, new FloatGoal(mob));
            brute.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            // Priority 2 places the custom brute goal below dodging but above the look goals at 7
            // and 8.
            brute.goalSelector.addGoal(2, new AdvancedPiglinBruteGoal(stateManager, configManager, logger));
            brute.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            brute.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            // When hordeAI is enabled, no target-selector goal is added here; when it is disabled,
            // the brute targets the nearest player it can see.
            if (configManager.isModuleEnabled("hordeAI")) {
                brute.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                brute.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
        }
    }

    /**
     * Does nothing for any input, including a null target or state manager, so calls never change
     * state or path.
     */
    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // brute pathing managed by goals; no global nudge.
    }
}
