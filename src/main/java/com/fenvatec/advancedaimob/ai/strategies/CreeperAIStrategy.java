/*
 * Gives a creeper dodge and swell goals plus a player target goal, and on each movement call
 * either halts next to the target or chases it through the StateManager. The target goal is added
 * whatever the module settings are.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;

/**
 * Estratégia de IA para o Creeper.
 * Implementa lógica para detonação de perto e esquiva.
 */
public class CreeperAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Only a Creeper gets goals; any existing goals are kept and these are added alongside
        // them.
        if (mob instanceof Creeper creeper) {
            // Adiciona os goals básicos para Creeper
            creeper.goalSelector.addGoal(0, new FloatGoal(mob));
            creeper.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            creeper.goalSelector.addGoal(2, new SwellGoal(creeper));
            creeper.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0f));
            creeper.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            
            // Configuração de comportamento de targetSelector
            creeper.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, 
            ConfigManager configManager, MobAILogger logger) {
        // A missing target or StateManager ends the call with no state change and no movement.
        if (target == null || stateManager == null) return;
        
        double fuseRange = 1.5D;
        // The check is inclusive, so a target exactly 1.5 blocks away counts as in fuse range;
        // inside it, navigation is stopped before the state change so the creeper holds position
        // instead of continuing along its last path.
        if (distance <= fuseRange) {
            // Quando próximo, transiciona para ATTACKING e para de se mover
            mob.getNavigation().stop();
            stateManager.transitionTo(MobState.ATTACKING);
        } else {
            // Caso contrário, transiciona para CHASING e move até o alvo
            stateManager.transitionTo(MobState.CHASING);
            // Chase speed is floored at 0.8, so an attribute of 0.25 becomes 0.8.
            stateManager.safeMoveToEntity(target, Math.max(0.8D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
