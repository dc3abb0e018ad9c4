/*
 * Sets up husks as plain melee attackers that always target the nearest player, whatever the
 * hordeAI setting, with float, dodge, the custom husk goal and idle looking on the goal selector.
 * handleMovement has two bands: attack within 1.75, otherwise chase.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedHuskGoal;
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
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.player.Player;

public class HuskAIStrategy implements IMobAIStrategy {
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Husk husk) {
            husk.goalSelector.addGoal(0, new FloatGoal(mob));
            husk.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            // The husk goal is built without the config manager, unlike the dodge goal above it.
            husk.goalSelector.addGoal(2, new AdvancedHuskGoal(stateManager, logger));
            husk.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            husk.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            // Added in every configuration, so husks acquire player targets through this goal
            // whether or not hordeAI is on.
            husk.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (target == null || stateManager == null) return;
        // Husks are aggressive melee that close fast
        double meleeMax = 1.75;
        if (distance <= meleeMax) {
            stateManager.transitionTo(MobState.ATTACKING);
        } else {
            stateManager.transitionTo(MobState.CHASING);
            // Chase speed is at least 0.85, the highest floor among these chasers apart from the
            // hoglin's far band of 0.9; e.g. an attribute of 0.23 gives 0.85, and the path is
            // reissued on every call.
            stateManager.safeMoveToEntity(target, Math.max(0.85, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
