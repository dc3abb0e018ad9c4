/*
 * Wires a cave spider into the goal system and, on each movement call, chooses between attacking
 * with a jump and chasing the target. setupGoals acts only when the mob really is a CaveSpider,
 * and it adds goals on top of whatever the selectors already hold. handleMovement does no type
 * check and relies on the StateManager to hold the state and carry out the movement.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedCaveSpiderGoal;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;
import com.fenvatec.advancedaimob.ai.goals.HordeFlankGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.player.Player;

/**
 * Estratégia de IA para a Aranha das Cavernas (Cave Spider).
 * Implementa lógica para saltos e ataques de perto.
 */
public class CaveSpiderAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof CaveSpider caveSpider) {
            // Adiciona os goals básicos para CaveSpider
            caveSpider.goalSelector.addGoal(0, new FloatGoal(mob));
            caveSpider.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            // Lower numbers win, so floating and dodging outrank the leap; 0.4 is the leap's
            // vertical strength.
            caveSpider.goalSelector.addGoal(3, new LeapAtTargetGoal(caveSpider, 0.4f));
            caveSpider.goalSelector.addGoal(4, new AdvancedCaveSpiderGoal(stateManager, configManager, logger));
            caveSpider.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0f));
            caveSpider.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            
            // Configuração de comportamento em horda ou individual
            if (configManager.isModuleEnabled("hordeAI")) {
                // With hordeAI on, no target goal is added here, so choosing a target depends on
                // the flank goal or on target goals already present.
                caveSpider.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                caveSpider.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
                caveSpider.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(caveSpider, Player.class, true));
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, 
            ConfigManager configManager, MobAILogger logger) {
        if (target == null || stateManager == null) return;
        
        double leapRange = 2.0D;
        // The check is inclusive: at exactly 2.0 blocks the spider attacks rather than chases.
        if (distance <= leapRange) {
            // Quando próximo, transiciona para ATTACKING e pula
            stateManager.transitionTo(MobState.ATTACKING);
            // It jumps only once navigation has no active path, so a jump does not interrupt a
            // path still being followed.
            if (mob.getNavigation().isDone()) {
                mob.getJumpControl().jump();
            }
        } else {
            // Caso contrário, transiciona para CHASING e move até o alvo
            stateManager.transitionTo(MobState.CHASING);
            // Speed is never below 0.9: a movement-speed attribute of 0.3 gives 0.9, while an
            // attribute of 1.2 is used as is.
            stateManager.safeMoveToEntity(target, Math.max(0.9D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
