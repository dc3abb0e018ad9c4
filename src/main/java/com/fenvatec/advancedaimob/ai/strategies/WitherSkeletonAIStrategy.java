/*
 * Configures a Wither Skeleton's goals and maps target distance to a StateManager state.
 * setupGoals adds float, dodge, the advanced goal that gets both the StateManager and the config,
 * two look goals, and then either a horde flank goal or a player target goal, depending on the
 * hordeAI module. handleMovement sets ATTACKING when the target is close or far and only moves the
 * mob in the narrow band between.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedWitherSkeletonGoal;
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
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Player;

/**
 * Estratégia avançada para Wither Skeletons.
 * Integra o StateManager para transições de estado e decisões.
 */
public class WitherSkeletonAIStrategy implements IMobAIStrategy {
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof WitherSkeleton witherSkeleton) {
            // Goal 0: Flutuar na água
            witherSkeleton.goalSelector.addGoal(0, new FloatGoal(mob));
            
            // Goal 1: Esquiva de projéteis (alta prioridade)
            witherSkeleton.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
              // Goal 2: Comportamento avançado
            witherSkeleton.goalSelector.addGoal(2, new AdvancedWitherSkeletonGoal(stateManager, configManager, logger));
            
            // Goal 7: Olhar para players
            witherSkeleton.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            
            // Goal 8: Olhar aleatoriamente
            witherSkeleton.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            
            // Horde flank ou target regular
            if (configManager.isModuleEnabled("hordeAI")) {
                // With hordeAI on, the flank goal goes on the goal selector at the lowest priority
                // used here, and this method adds no target goal.
                witherSkeleton.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                witherSkeleton.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (target == null || stateManager == null) return;
        double meleeRange = 2.0;
        // The melee reach is 2.0 rather than 1.75, so the chase band runs from just above 2.0 to
        // just below 3.0. A distance of 2.5 chases, while 2.0 or 3.0 attack.
        double rangedRangeMin = 3.0;
        if (distance <= meleeRange) {
            // Muito perto: atacando
            stateManager.transitionTo(MobState.ATTACKING);
        } else if (distance < rangedRangeMin) {
            // Aproximar-se: chase
            stateManager.transitionTo(MobState.CHASING);
            // Chase speed is the movement-speed attribute raised to at least 0.8. This method
            // issues no move in either attacking band.
            stateManager.safeMoveToEntity(target, Math.max(0.8, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else {
            // Distância maior: manter ATTACKING
            stateManager.transitionTo(MobState.ATTACKING);
        }
    }
}
