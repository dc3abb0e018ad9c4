package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedBlazeGoal;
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
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Estratégia de IA para o Blaze.
 * Implementa lógica para comportamentos de voo e ataque à distância.
 */
public class BlazeAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Other mob types are ignored, so this call does nothing for them.
        if (mob instanceof Blaze blaze) {
            // Primeiro removemos todos os goals existentes para ter controle total
            blaze.goalSelector.removeAllGoals(goal -> true);
            // Every goal already registered is dropped from both selectors, including the Blaze's
            // own. From here on, only the goals added below run.
            blaze.targetSelector.removeAllGoals(goal -> true);
            
            // Adiciona os goals básicos na ordem correta de prioridade
            blaze.goalSelector.addGoal(0, new FloatGoal(mob));
            blaze.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            blaze.goalSelector.addGoal(2, new AdvancedBlazeGoal(stateManager, configManager, logger));
            blaze.goalSelector.addGoal(3, new LookAtPlayerGoal(mob, Player.class, 12.0F));
            blaze.goalSelector.addGoal(4, new RandomLookAroundGoal(mob));
            
            // Configuração de comportamento em horda ou individual
            if (configManager.isModuleEnabled("hordeAI")) {
                // With hordeAI on, no target goal is added after the clear above, so the target
                // selector stays empty.
                blaze.goalSelector.addGoal(5, new HordeFlankGoal(mob, configManager, logger));
            } else {
                // Arguments: search interval 30, line of sight required, reachability not
                // required, and a null filter so any player qualifies.
                blaze.targetSelector.addGoal(1, new NearestAttackableTargetGoal<Player>(
                    mob, Player.class, 30, true, false, null) {
                    // Returns false while the current target is a creative or spectator player, so
                    // no search runs that tick.
                    @Override
                    public boolean canUse() {
                        // Evitar que ataquem jogadores em modo criativo ou espectador
                        if (this.mob.getTarget() instanceof Player player) {
                            if (player.isCreative() || player.isSpectator()) {
                                return false;
                            }
                        }
                        return super.canUse();
                    }
                });
            }
            
            // Configuração de atributos
            if (mob.getAttribute(Attributes.FOLLOW_RANGE) != null) {
                // getAttribute returns null when the mob lacks the attribute, so each setter is
                // guarded.
                mob.getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(32.0D);
            }
            
            if (mob.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
                mob.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(6.0D); // Valor padrão do Blaze
            }
            
            // IMPORTANTE: Garantir que o blaze não fique preso na superfície
            blaze.setNoGravity(false);
            // Turns gravity and AI back on even if they were off before. Without AI the goal
            // selectors above never tick.
            blaze.setNoAi(false);
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, 
            ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Blaze blaze) {
            // Distâncias usadas pelo Blaze (reaproveita as do esqueleto)
            double mobSpecificRetreatDistance = configManager.getSkeletonRetreatDistance();
            double mobSpecificIdealDistance = configManager.getSkeletonIdealDistance();
            
            // Atualizar scan do ambiente para pathfinding avançado
            stateManager.updateEnvironmentScan();
            
            // Gerenciamento de altura
            Vec3 targetPos = target.position();
            Vec3 mobPos = mob.position();
            
            // Verificar e manter a altura ideal (entre 2 e 3,5 blocos acima do alvo)
            double minHeight = target.getY() + 2.0;  // Altura mínima sobre o alvo
            double maxHeight = target.getY() + 3.5;  // Altura máxima para evitar ficar muito alto
            // Example: target at Y 64. Below 66 the Blaze rises, above 67.5 it sinks, and in
            // between it settles toward 66.5 once it is off by more than 0.3.
            double idealHeight = target.getY() + 2.5; // Altura ideal para combate 
            
            // Controle de voo
            double currentY = mobPos.y;
            boolean needsToRise = currentY < minHeight;
            boolean tooHigh = currentY > maxHeight;
            
            // Ajuste de altura mais controlado e gradual
            if (needsToRise) {
                // Aplicar velocidade para subir suavemente
                Vec3 currentMovement = blaze.getDeltaMovement();
                // Adds 0.05 per call, capped at 0.15. A speed of 0.12 becomes 0.15, and an upward
                // speed of 0.3 is clipped down to 0.15.
                Vec3 upwardMovement = new Vec3(
                    currentMovement.x,
                    Math.min(currentMovement.y + 0.05, 0.15), // Subida gradual com limite
                    currentMovement.z
                );
                blaze.setDeltaMovement(upwardMovement);
                
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(String.format("Blaze subindo suavemente: Y atual=%.2f, Y ideal=%.2f", 
                        currentY, idealHeight));
                }
            } else if (tooHigh) {
                // Descer gradualmente
                Vec3 currentMovement = blaze.getDeltaMovement();
                Vec3 downwardMovement = new Vec3(
                    currentMovement.x,
                    Math.max(currentMovement.y - 0.05, -0.15), // Descida gradual com limite
                    currentMovement.z
                );
                blaze.setDeltaMovement(downwardMovement);
            } else if (Math.abs(currentY - idealHeight) > 0.3) {
                // Estabilizar na altura ideal
                Vec3 currentMovement = blaze.getDeltaMovement();
                // Replaces the vertical speed rather than adding to it. Inside the band the gap
                // runs from -1.0 to +0.5, so the speed stays between -0.05 and +0.025.
                double verticalAdjust = (idealHeight - currentY) * 0.05; // Força proporcional à distância
                
                Vec3 stabilizedMovement = new Vec3(
                    currentMovement.x,
                    verticalAdjust,
                    currentMovement.z
                );
                blaze.setDeltaMovement(stabilizedMovement);
            }
            
            // Calcular distância horizontal até o alvo
            double horizontalDist = Math.sqrt(Math.pow(targetPos.x - mobPos.x, 2) + Math.pow(targetPos.z - mobPos.z, 2));
            
            // Comportamento horizontal com reposicionamento baseado na distância
            if (horizontalDist < mobSpecificRetreatDistance) {
                // Recuar se estiver muito próximo
                Vec3 awayDirection = new Vec3(
                    mobPos.x - targetPos.x, 
                    0, 
                    mobPos.z - targetPos.z
                ).normalize();
                
                // Posição de recuo com altura ideal
                Vec3 retreatPos = new Vec3(
                    mobPos.x + awayDirection.x * 4,
                    idealHeight, // Manter altura ideal
                    mobPos.z + awayDirection.z * 4
                );
                
                double retreatSpeedFactor = 1.0;  // Velocidade ao recuar
                
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug("Blaze recuando horizontalmente");
                }
                
                // When the Blaze is straight above the target, normalize yields a zero vector and
                // the retreat point is its own X/Z.
                stateManager.safeMoveTo(retreatPos.x, retreatPos.y, retreatPos.z, retreatSpeedFactor);
            } 
            else if (horizontalDist > mobSpecificIdealDistance * 1.3) {
                // Aproximar se estiver muito longe
                Vec3 toTarget = new Vec3(
                    targetPos.x - mobPos.x,
                    0,
                    targetPos.z - mobPos.z
                ).normalize();
                
                // Aims 6 blocks short of the target, on the line from the Blaze. It only fires
                // beyond 1.3× the ideal distance, e.g. ideal 10 means beyond 13.
                Vec3 approachPos = new Vec3(
                    targetPos.x - toTarget.x * 6,
                    idealHeight, // Manter altura ideal
                    targetPos.z - toTarget.z * 6
                );
                
                double approachSpeedFactor = 0.9;  // Velocidade alta ao se aproximar
                
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug("Blaze se aproximando");
                }
                
                stateManager.safeMoveTo(approachPos.x, approachPos.y, approachPos.z, approachSpeedFactor);
            }
            else {
                // Movimento circular ocasional ao redor do alvo
                if (mob.getRandom().nextFloat() < 0.08F) {
                    // Criar um movimento circular tangencial
                    Vec3 toTarget = new Vec3(
                        targetPos.x - mobPos.x,
                        0,
                        targetPos.z - mobPos.z
                    ).normalize();
                    
                    // Vetor perpendicular para movimento lateral
                    Vec3 strafeDir = new Vec3(-toTarget.z, 0, toTarget.x).normalize().scale(3.0);
                    
                    // Alternar direita/esquerda
                    if (mob.getRandom().nextBoolean()) {
                        // Picks the side at random each time. Between the two distance bands, this
                        // 8% strafe is the only horizontal move.
                        strafeDir = strafeDir.scale(-1.0);
                    }
                    
                    // Calcular nova posição mantendo altura ideal
                    Vec3 strafePos = new Vec3(
                        mobPos.x + strafeDir.x,
                        idealHeight, // Manter altura ideal
                        mobPos.z + strafeDir.z
                    );
                    
                    if (logger != null && logger.isDebugEnabled()) {
                        logger.debug("Blaze circulando ao redor do alvo");
                    }
                    
                    // Strafe goes 3 blocks sideways from the current position, at the ideal
                    // height.
                    stateManager.safeMoveTo(strafePos.x, strafePos.y, strafePos.z, 0.8);
                }
            }
        }
    }
}
