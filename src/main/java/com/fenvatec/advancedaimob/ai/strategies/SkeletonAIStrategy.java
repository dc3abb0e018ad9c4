package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedSkeletonGoal;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;
import com.fenvatec.advancedaimob.ai.goals.HordeFlankGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Estratégia de IA específica para Skeletons.
 * Implementa comportamentos de ranged attack e dodge responsivo.
 * 
 * Skeletons são especializados em combate à distância e devem:
 * - Atacar à distância com flechas
 * - Manter distância segura do alvo
 * - Recuar quando muito próximo
 * - Esquivar proativamente de projéteis
 * - Coordenar ataques em hordas
 */
public class SkeletonAIStrategy implements IMobAIStrategy {
    
    /**
     * Only a Skeleton is configured. Every existing goal and target goal is removed first, so only
     * the goals added below run. A lower priority number wins when goals compete for the same
     * controls.
     */
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Skeleton skeleton) {
            // Remover todos os goals existentes
            skeleton.goalSelector.removeAllGoals(goal -> true);
            // Clearing the target selector as well means the target goal added in the non-horde
            // branch below is the only one; with hordeAI enabled this method registers no target
            // goal at all.
            skeleton.targetSelector.removeAllGoals(goal -> true);
            
            // Goal 0: Flutuação (mais prioritário)
            skeleton.goalSelector.addGoal(0, new FloatGoal(mob));
            
            // Goal 1: Esquiva de projéteis (alta prioridade)
            skeleton.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            
            // Goal 2: AdvancedSkeletonGoal para range attack assistido
            skeleton.goalSelector.addGoal(2, new AdvancedSkeletonGoal(stateManager, configManager, logger));
            
            // Goals de baixa prioridade
            skeleton.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            skeleton.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            
            // Goal 9: Flanqueamento de horda ou alvo regular
            if (configManager.isModuleEnabled("hordeAI")) {
                skeleton.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                // This is reached only when hordeAI is off; the two targeting setups are mutually
                // exclusive.
                skeleton.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
            
            // Definir velocidade de movimento
            if (mob.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
                // getAttribute returns null when the mob lacks the attribute, hence the check. The
                // base value is overwritten on every setup call.
                mob.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.25); // Velocidade padrão de movimento terrestre
            }
        }
    }
    
    /**
     * Three distance bands, e.g. retreat 4 and ideal 10: below 4 it retreats, above 12 it
     * approaches, and from 4 to 12 it occasionally strafes. A dead or missing target produces no
     * movement.
     */
    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (target == null || !target.isAlive()) {
            return;
        }
        
        // Calcular valores específicos dos mobs dinamicamente
        double mobSpecificRetreatDistance = configManager.getSkeletonRetreatDistance();
        double mobSpecificIdealDistance = configManager.getSkeletonIdealDistance();
        double speedMultiplier = configManager.getMovementSpeedMultiplier("skeleton");
        
        // Atualizar scan de ambiente antes de tomar decisões
        stateManager.updateEnvironmentScan();
        
        Vec3 targetPos = target.position();
        Vec3 mobPos = mob.position();
        
        // 1. Comportamento defensivo: recuar se muito próximo
        if (distance < mobSpecificRetreatDistance) {
            // Calcular direção para longe do alvo
            Vec3 awayDirection = mobPos.subtract(targetPos).normalize();
            
            // Encontrar posição segura de recuo considerando obstáculos
            Vec3 retreatPos = stateManager.getAttackingState().findSafeRetreatPosition(mob, awayDirection, mobSpecificIdealDistance);
            
            // A new retreat path is issued unless the current path already ends within 2 blocks of
            // retreatPos and the mob heads toward it, which avoids resetting the path every tick.
            if (retreatPos != null && !isAlreadyMovingTowards(mob, retreatPos, 2.0)) {
                // With a multiplier of 1.0, the retreat speed is 1.2.
                double retreatSpeed = speedMultiplier * 1.2; // Recuar 20% mais rápido que velocidade normal
                
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(String.format("Skeleton recuando: distância=%.2f, velocidade=%.2f", 
                        distance, retreatSpeed));
                }
                
                stateManager.safeMoveTo(retreatPos.x, retreatPos.y, retreatPos.z, retreatSpeed);
            }
            // This returns even when no retreat position was found, so a mob that is too close
            // never falls through to approach or strafe.
            return;
        }
        
        // 2. Comportamento de aproximação: se muito longe
        if (distance > mobSpecificIdealDistance * 1.2) {
            // Verificar se já não está indo na direção do alvo
            if (!isAlreadyMovingTowards(mob, targetPos, 3.0)) {
                double approachSpeed = speedMultiplier;
                
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(String.format("Skeleton se aproximando: distância=%.2f, velocidade=%.2f", 
                        distance, approachSpeed));
                }
                
                stateManager.safeMoveToEntity(target, approachSpeed);
            }
            return;
        }
        
        // 3. Dentro da distância ideal: fazer strafe ocasionalmente
        if (distance >= mobSpecificRetreatDistance && distance <= mobSpecificIdealDistance * 1.2) {
            // Se parado, ou ocasionalmente, fazer pequenos ajustes
            if (mob.getNavigation().isDone() || mob.getRandom().nextFloat() < 0.05f) {
                // Mudança ocasional de posição para não ser previsível
                if (mob.getRandom().nextFloat() < 0.3f) {
                    // Per call, the strafe chance is 30% when navigation is idle and 0.05 × 0.3 =
                    // 1.5% while it is moving.
                    performStrafeMovement(mob, target, stateManager, configManager, logger);
                }
            }
        }
    }
    
    /**
     * Verifica se o mob já está se movendo em direção a uma posição específica.
     */
    private boolean isAlreadyMovingTowards(Mob mob, Vec3 destination, double threshold) {
        // An idle navigation always counts as not moving, whatever the velocity.
        if (mob.getNavigation().isDone()) {
            return false;
        }
        
        Vec3 mobPos = mob.position();
        Vec3 targetDir = destination.subtract(mobPos).normalize();
        Vec3 movement = mob.getDeltaMovement();
        
        // A near-zero velocity (squared below 0.001, roughly 0.03 per tick) has no usable
        // direction, so normalizing it is skipped.
        if (movement.lengthSqr() < 0.001) {
            return false;
        }
        
        Vec3 movementDir = movement.normalize();
        double dot = targetDir.dot(movementDir);
        
        // Both conditions are required. The heading must be within about 45° of the destination
        // (cos 45° ≈ 0.7), and the current path must already end inside the threshold distance.
        BlockPos pathEnd = mob.getNavigation().getPath().getTarget();
        return dot > 0.7 && destination.distanceToSqr(new Vec3(pathEnd.getX() + 0.5, pathEnd.getY(), pathEnd.getZ() + 0.5)) < threshold * threshold;
    }
    
    /**
     * Executa movimento lateral (strafe) para não ser previsível.
     */
    private void performStrafeMovement(Mob mob, LivingEntity target, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        Vec3 mobPos = mob.position();
        Vec3 targetPos = target.position();
        Vec3 toTarget = targetPos.subtract(mobPos).normalize();
        
        // Calcular vetor perpendicular
        Vec3 perpendicular = new Vec3(-toTarget.z, 0, toTarget.x);
        
        // Escolher direção aleatória (esquerda ou direita)
        if (mob.getRandom().nextBoolean()) {
            perpendicular = perpendicular.scale(-1);
        }
        
        // Movimento lateral de 3-5 blocos
        Vec3 strafePos = mobPos.add(perpendicular.scale(3 + mob.getRandom().nextDouble() * 2));
        
        // Verificar se a posição é segura e ajustar se necessário
        Vec3 safePos = stateManager.getAttackingState().findSafeRetreatPosition(mob, perpendicular, 3);
        // When a safe position exists it replaces the random offset entirely, so the 3 to 5 block
        // offset is only a fallback.
        if (safePos != null) {
            strafePos = safePos;
        }
        
        double speedMultiplier = configManager.getMovementSpeedMultiplier("skeleton");
        double strafeSpeed = speedMultiplier * 0.8; // Movimento lateral mais lento
        
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(String.format("Skeleton fazendo strafe lateral, velocidade=%.2f", strafeSpeed));
        }
        
        stateManager.safeMoveTo(strafePos.x, strafePos.y, strafePos.z, strafeSpeed);
    }
}
