/*
 * Sets up goals for a phantom and picks its state and approach speed from its distance to the
 * target. setupGoals adds float, dodge, the custom phantom goal, look goals and a nearest-player
 * target goal. handleMovement splits distance into three bands, and the middle band's width is
 * read from config for each mob type. All state changes and movement go through the passed
 * StateManager.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedPhantomGoal;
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
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;

public class PhantomAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Non-phantoms are left untouched.
        if (mob instanceof Phantom phantom) {
            phantom.goalSelector.addGoal(0, new FloatGoal(mob));
            phantom.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            phantom.goalSelector.addGoal(2, new AdvancedPhantomGoal(stateManager, logger));
            phantom.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            phantom.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            phantom.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Returns without action when no target or state manager is given.
        if (target == null || stateManager == null) return;

        // The swoop range comes from config under this mob type's key and the effect "swoop",
        // falling back to 6.0. The value passes through float before being stored as a double.
        double swoopRange = (float) configManager.getEffectRange(stateManager.getMobTypeKey(), "swoop", 6.0);
        // Within 2 blocks the phantom only switches to attacking and is given no new path.
        if (distance <= 2.0) {
            stateManager.transitionTo(MobState.ATTACKING);
        } else if (distance <= swoopRange) {
            stateManager.transitionTo(MobState.CHASING);
            // This branch has roughly a 3% chance on each call in the swoop band. When it hits,
            // the state ends as ATTACKING after briefly being CHASING, and the mob is sent at a
            // fixed speed of 2.5.
            if (mob.getRandom().nextDouble() < 0.03) {
                // occasional fast swoop toward the target
                stateManager.transitionTo(MobState.ATTACKING);
                stateManager.safeMoveToEntity(target, 2.5);
            } else {
                // Inside the swoop band the normal chase speed floor is 0.9, higher than the 0.7
                // floor used beyond it.
                stateManager.safeMoveToEntity(target, Math.max(0.9, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            }
        } else {
            // Beyond the swoop range, for example at 10 blocks with the default 6.0, the phantom
            // chases with a speed floor of 0.7.
            stateManager.transitionTo(MobState.CHASING);
            stateManager.safeMoveToEntity(target, Math.max(0.7, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
