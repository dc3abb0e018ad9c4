/*
 * Sets up ghasts as ranged attackers that hold their range: floating, dodging, a custom ranged
 * attack and idle looking go on the goal selector, and target acquisition depends on the hordeAI
 * module. handleMovement retreats when the target is closer than 6; otherwise it stays in the
 * attacking state and drifts in small random steps.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedGhastGoal;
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
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class GhastAIStrategy implements IMobAIStrategy {
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Ghast ghast) {
            ghast.goalSelector.addGoal(0, new FloatGoal(mob));
            // Advanced anti-projectile dodge
            ghast.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            // Custom ranged attack
            ghast.goalSelector.addGoal(2, new AdvancedGhastGoal(stateManager, configManager, logger));
            ghast.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            ghast.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            // With hordeAI on, a flank goal joins the goal selector and no nearest-player target
            // goal is added. With it off, the target selector gets the nearest-player goal
            // instead, so exactly one of the two is installed.
            if (configManager.isModuleEnabled("hordeAI")) {
                ghast.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                ghast.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (target == null || stateManager == null) return;
        // Ghasts should keep distance and drift around
        double keepDistance = 6.0;
        if (distance < keepDistance) {
            stateManager.transitionTo(MobState.RETREATING);
            // Uses the same direction math as a plain retreat, but the destination is also raised
            // by 1 on y; e.g. a target 2 east of the mob sends it 6 west and 1 up.
            Vec3 away = mob.position().subtract(target.position()).normalize().scale(keepDistance);
            stateManager.safeMoveTo(mob.getX() + away.x, mob.getY() + 1.0, mob.getZ() + away.z, Math.max(0.6, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else {
            stateManager.transitionTo(MobState.ATTACKING);
            // A new drift step is issued only once the previous path is finished, so a move in
            // progress is not replaced on every call. Each offset lies in [-1, 1) on x and z, and
            // the speed is 0.5.
            if (mob.getNavigation().isDone()) {
                double dx = (mob.getRandom().nextDouble() - 0.5) * 2.0;
                double dz = (mob.getRandom().nextDouble() - 0.5) * 2.0;
                // Slight strafe movement
                stateManager.safeMoveTo(mob.getX() + dx, mob.getY(), mob.getZ() + dz, 0.5);
            }
        }
    }
}
