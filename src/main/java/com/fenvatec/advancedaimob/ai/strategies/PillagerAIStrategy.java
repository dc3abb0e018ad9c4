/*
 * Sets up a pillager's goals and maps its distance to a target onto the state machine. setupGoals
 * adds float, dodge, the custom pillager goal, look goals and a nearest-player target goal.
 * handleMovement uses three distance bands, and only the middle one moves the mob; the other two
 * just set the attacking state.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedPillagerGoal;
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
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.player.Player;

public class PillagerAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Other mob types get no goals.
        if (mob instanceof Pillager pillager) {
            pillager.goalSelector.addGoal(0, new FloatGoal(mob));
            pillager.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            pillager.goalSelector.addGoal(2, new AdvancedPillagerGoal(stateManager, logger));
            pillager.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            pillager.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            pillager.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Stops early when no target or state manager is supplied.
        if (target == null || stateManager == null) return;

        // Three blocks separates the chasing band from the far attacking band below.
        double rangedMin = 3.0;

        // At 1.75 blocks or closer the state is set to attacking and no path is issued.
        if (distance <= 1.75) {
            stateManager.transitionTo(MobState.ATTACKING);
            return;
        }

        // Between 1.75 and 3 blocks, for example at 2.4, the pillager chases at a speed of at
        // least 0.7. At 3 or more it takes the attacking branch below without moving.
        if (distance < rangedMin) {
            stateManager.transitionTo(MobState.CHASING);
            stateManager.safeMoveToEntity(target, Math.max(0.7, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else {
            // at range: switch to attacking
            stateManager.transitionTo(MobState.ATTACKING);
        }
    }
}
