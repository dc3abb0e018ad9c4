/*
 * Adds drowned-specific goals and, on each movement call, chooses between attacking and chasing
 * based on distance and whether the mob is in water. In water it attacks at both close and far
 * range and closes in only through the middle band; on land it attacks up close and chases
 * otherwise. Chasing goes through the StateManager, swimming or walking according to isSwimmer.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedDrownedGoal;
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
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.player.Player;

/**
 * Estratégia de IA para os Afogados (Drowned).
 * Implementa lógica para comportamentos anfíbios/aquáticos.
 */
public class DrownedAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Other mob types are ignored; goals are added without removing any that are already
        // registered.
        if (mob instanceof Drowned drowned) {
            // Adiciona goals específicos do Drowned
            drowned.goalSelector.addGoal(0, new FloatGoal(mob));
            drowned.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            drowned.goalSelector.addGoal(2, new AdvancedDrownedGoal(stateManager, configManager, logger));
            drowned.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0f));
            drowned.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            
            // Configuração de comportamento em horda ou individual
            if (configManager.isModuleEnabled("hordeAI")) {
                // With hordeAI enabled, no player target goal is added, which leaves targeting to
                // the flank goal or to existing target goals.
                drowned.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                drowned.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, 
            ConfigManager configManager, MobAILogger logger) {
        if (target == null || stateManager == null) return;
        
        // Comportamento dos Afogados baseado no ambiente e distância
        double meleeMax = 1.75D;
        // These bounds split the in-water distance into three bands: 1.75 or less is melee, 3.0 or
        // more is ranged, and anything between is chased.
        double tridentMin = 3.0D;
        
        // In water the far check runs first, but the bands cannot overlap. For example, 1.5
        // attacks, 2.5 chases, and 5.0 attacks with no movement call, so no path is started or
        // stopped here.
        if (mob.isInWater()) {
            // Na água, preferimos tridentes se distante, ataque corpo a corpo se perto
            if (distance >= tridentMin) {
                // Modo tridente
                stateManager.transitionTo(MobState.ATTACKING);
            } else if (distance <= meleeMax) {
                // Ataque corpo a corpo muito próximo
                stateManager.transitionTo(MobState.ATTACKING);
            } else {
                // Perseguir o alvo na água
                stateManager.transitionTo(MobState.CHASING);
                // Usar métodos seguros para nado
                if (stateManager.isSwimmer()) {
                    // The speed floor is 0.7, so an attribute of 0.23 gives 0.7.
                    stateManager.safeSwimToEntity(target, Math.max(0.7D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
                } else {
                    stateManager.safeMoveToEntity(target, Math.max(0.7D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
                }
            }
        } else {
            // Na terra
            if (distance <= meleeMax) {
                // Ataque corpo a corpo
                stateManager.transitionTo(MobState.ATTACKING);
            } else {
                // Perseguir o alvo na terra
                stateManager.transitionTo(MobState.CHASING);
                // The same swim-or-walk choice applies on land, so a StateManager that reports a
                // swimmer uses its swim movement even out of water.
                if (stateManager.isSwimmer()) {
                    stateManager.safeSwimToEntity(target, Math.max(0.7D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
                } else {
                    stateManager.safeMoveToEntity(target, Math.max(0.7D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
                }
            }
        }
    }
}
