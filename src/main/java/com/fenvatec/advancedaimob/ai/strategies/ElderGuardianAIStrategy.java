package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedElderGuardianGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.phys.Vec3;

/**
 * Estratégia de IA para o Guardião Ancião (Elder Guardian).
 * Implementa lógica de movimento na água e na terra conforme a distância do alvo.
 */
public class ElderGuardianAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Only this goal is added. Existing goals are kept, and no target goal is set here.
        if (mob instanceof ElderGuardian elderGuardian) {
            // Adiciona goals específicos do Elder Guardian
            elderGuardian.goalSelector.addGoal(2, new AdvancedElderGuardianGoal(stateManager, configManager, logger));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, 
            ConfigManager configManager, MobAILogger logger) {
        if (target == null || stateManager == null) return;
        
        // Se estiver na água, usa ataques de laser
        if (mob.isInWater()) {
            // Under 3 blocks in water, state becomes RETREATING and the mob moves 3 blocks
            // straight away from the target, horizontally.
            if (distance < 3.0D) {
                // Muito próximo, recua
                stateManager.transitionTo(MobState.RETREATING);
                
                // Navegar para longe do alvo
                Vec3 away = mob.position().subtract(target.position()).normalize().scale(3.0D);
                stateManager.safeMoveTo(mob.getX() + away.x, mob.getY(), mob.getZ() + away.z, Math.max(0.6D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            } else if (distance <= 6.0D) {
                // Distância ideal para laser, tenta atirar
                stateManager.transitionTo(MobState.ATTACKING);
            } else {
                // Mais distante, se aproxima
                stateManager.transitionTo(MobState.CHASING);
                // Beyond 6 blocks the chase speed floor drops to 0.5, against 0.6 in the close
                // band.
                if (stateManager.isSwimmer()) {
                    stateManager.safeSwimToEntity(target, Math.max(0.5D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
                } else {
                    stateManager.safeMoveToEntity(target, Math.max(0.5D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
                }
            }
        } else {
            // Na terra
            double meleeMax = 2.0D;
            
            // On land, 2 blocks or less attacks; farther chases by walking with a floor of 0.7,
            // never swimming.
            if (distance <= meleeMax) {
                // Ataque corpo a corpo
                stateManager.transitionTo(MobState.ATTACKING);
            } else {
                // Se aproxima do alvo
                stateManager.transitionTo(MobState.CHASING);
                stateManager.safeMoveToEntity(target, Math.max(0.7D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            }
        }
    }
}
