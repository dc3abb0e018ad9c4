/*
 * Sets up and drives Zombie combat. setupGoals registers float, dodge, combat and look goals, plus
 * either horde flanking or player targeting. handleMovement refreshes the environment scan and
 * then, by distance, retreats via the attacking state's safe-position search, approaches the
 * target, or occasionally strafes. All moves go through the StateManager.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedZombieGoal;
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
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Has no fields, so per-mob data arrives through the call arguments.
 */
public class ZombieAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Zombie zombieEntity) {
            zombieEntity.goalSelector.addGoal(0, new FloatGoal(mob));
            zombieEntity.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            // Only one AdvancedZombieGoal is registered, ranked below floating and dodging.
            zombieEntity.goalSelector.addGoal(2, new AdvancedZombieGoal(stateManager, configManager, logger));
            zombieEntity.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            zombieEntity.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));

            // With hordeAI on, nothing is added to targetSelector here.
            if (configManager.isModuleEnabled("hordeAI")) {
                zombieEntity.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                // Fallback for Zombie if hordeAI is disabled but it still needs to target players
                zombieEntity.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        double mobSpecificRetreatDistance = 0.1;
        // The preferred distance is 1.2 times the configured retreat distance, floored at 1.5: a
        // config of 2.0 gives 2.4, and 1.0 gives 1.2, raised to 1.5.
        double mobSpecificPreferredDistance = Math.max(1.5, configManager.getCombatRetreatDistance() * 1.2);

        // Environment scanning to detect obstacles
        stateManager.updateEnvironmentScan();

        Vec3 targetPos = target.position();

        // Below 0.1 blocks the mob retreats, above the preferred distance it approaches, and in
        // between it holds with a chance to strafe. With a preferred distance of 2.4, a distance
        // of 3.0 approaches and 1.0 may strafe.
        if (distance < mobSpecificRetreatDistance) {
            // Calculate retreat position considering obstacles
            Vec3 awayDirection = mob.position().subtract(targetPos).normalize();
            Vec3 retreatPos = stateManager.getAttackingState().findSafeRetreatPosition(mob, awayDirection, mobSpecificPreferredDistance);

            // If no safe retreat spot is found, no move is issued this call.
            if (retreatPos != null) {
                // Retreat faster than the normal movement speed
                double retreatSpeedFactor = stateManager.getAttackingState().getMovementSpeed(mob) * 1.3;

                // Log movement decision for debugging
                logger.info("ZombieAIStrategy: Mob " + mob.getClass().getSimpleName() + " retreating with speed factor: " + retreatSpeedFactor);

                // Retreat speed is 1.3 times the attacking state's speed, so 1.0 becomes 1.3.
                stateManager.safeMoveTo(retreatPos.x, retreatPos.y, retreatPos.z, retreatSpeedFactor);
            }
        } else if (distance > mobSpecificPreferredDistance) {
            double approachSpeedFactor = stateManager.getAttackingState().getMovementSpeed(mob);

            // Log movement decision for debugging
            logger.debug("ZombieAIStrategy: Mob " + mob.getClass().getSimpleName() + " approaching with speed factor: " + approachSpeedFactor);

            // The approach uses the attacking state's speed unscaled.
            stateManager.safeMoveToEntity(target, approachSpeedFactor);
        } else {
            // Add occasional strafing movement for more dynamic combat
            if (mob.getRandom().nextFloat() < 0.1f) { // 10% chance
                // In the hold band, strafing fires on about one call in ten; otherwise the current
                // path is left alone.
                stateManager.getAttackingState().performStrafingMove(mob, target);
            }
        }
    }
}
