package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedPiglinGoal;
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
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.player.Player;

/**
 * Registers piglin goals. AdvancedPiglinGoal closes in, strikes in melee and turns fully aggressive
 * toward players carrying gold; handleMovement is empty, so state and movement come only from the goals.
 */
public class PiglinAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Piglin piglin) {
            piglin.goalSelector.addGoal(0, new FloatGoal(mob));
            piglin.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            piglin.goalSelector.addGoal(2, new AdvancedPiglinGoal(stateManager, logger));
            piglin.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            piglin.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            // With hordeAI on, the horde picks the target; with it off, the nearest player is targeted.
            if (configManager.isModuleEnabled("hordeAI")) {
                piglin.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                piglin.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // piglin pathing managed by its goal; no global nudge.
    }
}
