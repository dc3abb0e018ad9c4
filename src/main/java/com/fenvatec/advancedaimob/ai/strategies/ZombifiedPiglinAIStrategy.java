package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedPiglinGoal;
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
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Estratégia de IA para Zombified Piglins.
 *
 * Características:
 * - Evita reiniciar a navegação quando o mob já se move na direção certa
 * - Recuo, aproximação e movimento lateral (strafe) conforme a distância ao alvo
 */
public class ZombifiedPiglinAIStrategy implements IMobAIStrategy {

    /**
     * Every existing goal and target goal is removed first, so only the goals added below run.
     * With hordeAI on, this method registers no target goal at all.
     */
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof ZombifiedPiglin piglinEntity) {
            // Clear existing goals to avoid conflicts
            piglinEntity.goalSelector.removeAllGoals(goal -> true);
            // Removal must come before the addGoal calls, or the new goals would be wiped too.
            piglinEntity.targetSelector.removeAllGoals(goal -> true);

            // Add our custom goals
            piglinEntity.goalSelector.addGoal(0, new FloatGoal(mob));
            piglinEntity.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            piglinEntity.goalSelector.addGoal(2, new AdvancedPiglinGoal(stateManager, logger));
            piglinEntity.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            piglinEntity.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));

            if (configManager.isModuleEnabled("hordeAI")) {
                piglinEntity.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                piglinEntity.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }

            // Ajustar a velocidade base de movimento
            if (mob.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
                // This overwrites the base speed of every zombified piglin set up here. Attribute
                // modifiers still apply on top of the new base.
                mob.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.23D);
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // With an absent or dead target, no movement is issued.
        if (target == null || !target.isAlive()) return;

        // Configurações de distância específicas para ZombifiedPiglin
        double mobSpecificRetreatDistance = 1.0;
        // Bands: under 1.0 the mob retreats, above 1.8 (1.5 × 1.2) it approaches, and from 1.0 to
        // 1.8 it may strafe.
        double mobSpecificIdealDistance = 1.5;
        // All speeds scale from this multiplier: retreat ×1.2, approach ×1, strafe ×0.8. A
        // multiplier of 1.0 gives 1.2, 1.0 and 0.8.
        double speedMultiplier = configManager.getMovementSpeedMultiplier("zombified_piglin");

        // Escaneia o ambiente para detecção de obstáculos
        stateManager.updateEnvironmentScan();

        Vec3 targetPos = target.position();
        Vec3 mobPos = mob.position();

        // Condição de recuo
        if (distance < mobSpecificRetreatDistance) {
            // Calcula caminho de recuo
            Vec3 awayDirection = mobPos.subtract(targetPos).normalize();
            Vec3 retreatPos = stateManager.getAttackingState().findSafeRetreatPosition(
                    mob, awayDirection, mobSpecificIdealDistance);

            // The retreat path is reissued only when the mob is not already heading there within 2
            // blocks, so navigation is not restarted on every call.
            if (retreatPos != null && !isAlreadyMovingTowards(mob, retreatPos, 2.0)) {
                // Aumenta velocidade durante recuo
                double retreatSpeed = speedMultiplier * 1.2;

                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(String.format("ZombifiedPiglin recuando: dist\u00e2ncia=%.2f, velocidade=%.2f",
                            distance, retreatSpeed));
                }

                stateManager.safeMoveTo(retreatPos.x, retreatPos.y, retreatPos.z, retreatSpeed);
            }
        }
        // Condição de aproximação
        else if (distance > mobSpecificIdealDistance * 1.2) {
            // Evitar reiniciar navegação se já estiver se movendo na direção correta
            if (!isAlreadyMovingTowards(mob, targetPos, 3.0)) {
                double approachSpeed = speedMultiplier;

                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(String.format("ZombifiedPiglin se aproximando: dist\u00e2ncia=%.2f, velocidade=%.2f",
                            distance, approachSpeed));
                }

                stateManager.safeMoveToEntity(target, approachSpeed);
            }
        }
        // Condição de strafe (movimento lateral)
        else if (distance >= mobSpecificRetreatDistance && distance <= mobSpecificIdealDistance * 1.2) {
            // Só fazer strafe ocasionalmente e se já estiver parado
            if (mob.getNavigation().isDone() || mob.getRandom().nextFloat() < 0.05f) {
                // Chance de 30% de fazer um movimento lateral
                if (mob.getRandom().nextFloat() < 0.3f) {
                    // Net chance per call is 30% when navigation is idle, and 1.5% (5% × 30%)
                    // while a path is still running.
                    performStrafeMovement(mob, target, stateManager, configManager, logger);
                }
            }
        }
    }

    /**
     * Verifica se o mob já está se movendo em direção ao ponto alvo.
     * Isso ajuda a prevenir reinicializações constantes de caminho.
     */
    private boolean isAlreadyMovingTowards(Mob mob, Vec3 destination, double threshold) {
        // Se não há navegação ativa, não está se movendo
        if (mob.getNavigation().isDone()) return false;

        // Verificar se a direção atual do mob é na direção do alvo
        Vec3 mobPos = mob.position();
        // This returns true only when a path is active, velocity is not near zero, the heading is
        // within about 45.6° of the destination (cos > 0.7), and the mob is within the threshold.
        // Squared distance is compared against threshold², so a threshold of 3 compares against 9.
        // A mob farther than the threshold therefore always gets a new path. Delta movement
        // includes vertical motion, so jumping or falling lowers the dot product.
        Vec3 targetDir = destination.subtract(mobPos).normalize();

        // Obter velocidade atual do mob
        Vec3 movement = mob.getDeltaMovement();

        // Se a velocidade é muito pequena, significa que está parado
        if (movement.lengthSqr() < 0.001) return false;

        // Normalizar a direção do movimento atual
        Vec3 movementDir = movement.normalize();

        // Calcular produto escalar (cosseno do ângulo entre as direções)
        double dot = targetDir.dot(movementDir);

        // Se o produto escalar é próximo de 1, a direção é similar (ângulo próximo de 0)
        // Verificar também se a distância ao destino é menor que o threshold
        return dot > 0.7 && mobPos.distanceToSqr(destination) < threshold * threshold;
    }

    /**
     * Executa um movimento lateral (strafe) em relação ao alvo.
     */
    private void performStrafeMovement(Mob mob, LivingEntity target, StateManager stateManager,
                                       ConfigManager configManager, MobAILogger logger) {
        // The side vector (-z, 0, x) is the direction to the target rotated 90° about the vertical
        // axis. When that direction has a vertical part, the side vector is shorter than 1 and the
        // strafe covers less ground.
        Vec3 mobPos = mob.position();
        Vec3 targetPos = target.position();

        // Vetor direção até o alvo
        Vec3 toTarget = targetPos.subtract(mobPos).normalize();

        // Criar vetor perpendicular para o lado
        Vec3 perpendicular = new Vec3(-toTarget.z, 0, toTarget.x);

        // Escolher lado (direita ou esquerda)
        if (mob.getRandom().nextBoolean()) {
            perpendicular = perpendicular.scale(-1); // Inverter para o outro lado
        }

        // Distância do movimento lateral
        double strafeDistance = 3.0 + mob.getRandom().nextDouble() * 2.0;

        // Calcular posição para strafe
        Vec3 strafePos = mobPos.add(perpendicular.scale(strafeDistance));

        // Preferir uma posição segura, se houver
        Vec3 safePos = stateManager.getAttackingState().findSafeRetreatPosition(mob, perpendicular, 3.0);
        // A safe position found 3 blocks along the chosen side replaces the random 3 to 5 block
        // point. Otherwise that raw point is used as computed.
        if (safePos != null) {
            strafePos = safePos;
        }

        // Velocidade do strafe (um pouco mais lento)
        double speedMultiplier = configManager.getMovementSpeedMultiplier("zombified_piglin");
        // Strafing runs slower than approach. A multiplier of 1.0 gives a strafe speed of 0.8.
        double strafeSpeed = speedMultiplier * 0.8;

        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(String.format("ZombifiedPiglin fazendo strafe lateral, velocidade=%.2f", strafeSpeed));
        }

        stateManager.safeMoveTo(strafePos.x, strafePos.y, strafePos.z, strafeSpeed);
    }
}
