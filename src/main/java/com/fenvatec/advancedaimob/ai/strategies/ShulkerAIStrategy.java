/*
 * Configures a shulker's goals and keeps it at a preferred distance from its target through the
 * state machine. setupGoals adds float, dodge, the custom shulker goal, look goals and
 * nearest-player targeting. handleMovement retreats when 1.75 blocks or closer, closes in below 3
 * blocks, and only sets the attacking state at 3 or more. Every move goes through the passed
 * StateManager.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedShulkerGoal;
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
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.player.Player;

public class ShulkerAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Non-shulkers receive no goals.
        if (mob instanceof Shulker shulker) {
            shulker.goalSelector.addGoal(0, new FloatGoal(mob));
            shulker.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            shulker.goalSelector.addGoal(2, new AdvancedShulkerGoal(stateManager, logger));
            shulker.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            shulker.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            shulker.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Does nothing without a target or state manager.
        if (target == null || stateManager == null) return;

        // Three blocks separates closing in from attacking where it stands.
        double rangedMin = 3.0;

        if (distance <= 1.75) {
            // too close: step away from the target
            stateManager.transitionTo(MobState.RETREATING);
            // The destination mirrors the target through the mob on the horizontal plane, at the
            // mob's own height: a mob at x=10 with its target at x=11 heads for x=9, one block
            // further away. The speed floor here is 0.5.
            stateManager.safeMoveTo( mob.getX() + (mob.getX() - target.getX()), mob.getY(), mob.getZ() + (mob.getZ() - target.getZ()), Math.max(0.5, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else if (distance < rangedMin) {
            // short range: close in on the target
            stateManager.transitionTo(MobState.CHASING);
            // The approach speed floor is 0.6, slightly higher than the retreat floor of 0.5.
            stateManager.safeMoveToEntity(target, Math.max(0.6, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else {
            // at range: switch to attacking
            stateManager.transitionTo(MobState.ATTACKING);
        }
    }
}
