package com.fenvatec.advancedaimob.ai.fsm.states;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * R E T R E A T S T A T E
 *
 * Estado de recuo que permite ao mob recuar taticamente com inteligência:
 * - Detecção de quando recuar vs encurralar
 * - Busca por posições defensivas durante o recuo
 * - Sistema de timing para retornar a combate
 * - Coordenação com aliados durante retirada
 * - Cálculo de pontos de fuga seguros
 */
public class RetreatState extends AIState {

    // ========== CONFIGURAÇÕES DE RECUO ==========

    private static final double MIN_RETREAT_DISTANCE = 8.0;      // Distância mínima para recuar
    /**
     * Scoring treats 8 to 12 blocks from the threat as the best band. Beyond 20 blocks the state
     * gives up, and the 15-block value is not read in this class.
     */
    private static final double IDEAL_RETREAT_DISTANCE = 12.0;   // Distância ideal de recuo
    private static final double MAX_RETREAT_DISTANCE = 20.0;     // Distância máxima antes de desistir
    private static final double SAFE_DISTANCE_THRESHOLD = 15.0;  // Distância considerada segura
    private static final double RETREAT_SPEED_MULTIPLIER = 1.4;  // Velocidade aumentada durante recuo

    /**
     * A cooldown is reset to the interval and then counts down to 0 before the next run, so
     * evaluation runs every 21 updates, ally checks every 31 and position updates every 16.
     */
    private static final int RETREAT_EVALUATION_INTERVAL = 20;   // Reavalia situação a cada 1 segundo
    private static final int POSITION_UPDATE_INTERVAL = 15;      // Atualiza posição de fuga
    private static final int ALLY_CHECK_INTERVAL = 30;           // Verifica aliados a cada 1.5s

    private static final double ALLY_RALLY_RANGE = 16.0;         // Alcance para encontrar aliados

    // ========== ESTADO INTERNO ==========

    private Vec3 retreatTarget;
    private RetreatReason retreatReason;
    private int evaluationCooldown;
    private int positionUpdateCooldown;
    private int allyCheckCooldown;
    private boolean hasFoundSafePosition;
    private int retreatTimer;
    private Vec3 lastKnownThreatPosition;
    private RetreatStrategy currentStrategy;
    private List<Mob> retreatingAllies = new ArrayList<>();

    // ========== ENUMS ==========

    public enum RetreatReason {
        LOW_HEALTH,           // Vida baixa
        OUTNUMBERED,          // Em desvantagem numérica
        TACTICAL_DISADVANTAGE,// Posição tática ruim
        EXPOSED_POSITION,     // Exposto/vulnerável
        STRATEGIC            // Recuo estratégico planejado
    }

    public enum RetreatStrategy {
        SURVIVAL,            // Sobrevivência - recuar máximo possível
        TACTICAL,           // Tático - buscar posição melhor
        REGROUP,            // Reagrupar com aliados
        REPOSITION,         // Reposicionamento estratégico
        SEEK_COVER          // Buscar cobertura/proteção
    }

    // ========== CONSTRUTOR ==========

    public RetreatState(StateManager stateManager) {
        super(stateManager);
        this.currentStrategy = RetreatStrategy.TACTICAL;
    }

    // ========== IMPLEMENTAÇÃO AISTATE ==========

    @Override
    public MobState getStateType() {
        return MobState.RETREATING;
    }

    @Override
    public int getPriority() {
        return 7;
    }

    @Override
    public boolean canBeInterrupted() {
        // The retreat can only be interrupted after the mob has reached a retreat spot and more
        // than 40 updates have passed. The flag is cleared only on entry.
        return hasFoundSafePosition && retreatTimer > 40; // Só interrompe se seguro e tempo mínimo
    }

    @Override
    public void enter() {
        Mob mob = stateManager.getMob();

        // Reseta estado interno
        determineRetreatReason();
        determineRetreatStrategy();
        evaluationCooldown = 0;
        positionUpdateCooldown = 0;
        allyCheckCooldown = 0;
        hasFoundSafePosition = false;
        retreatTimer = 0;
        // This returns null when there is no target; update() then recomputes it on its first
        // tick.
        retreatTarget = findRetreatPosition();

        // Registra posição da ameaça atual
        LivingEntity threat = stateManager.getTarget();
        if (threat != null) {
            lastKnownThreatPosition = threat.position();
        }

        //Anúncio dramático
        if (stateManager.getLogger() != null) {
            stateManager.getLogger().debug(String.format(
                    "%s - ENTERED RETREAT STATE (Reason: %s, Strategy: %s, Health: %.1f%%)",
                    mob.getName().getString(),
                    retreatReason,
                    currentStrategy,
                    (mob.getHealth() / mob.getMaxHealth()) * 100
            ));
        }
    }

    @Override
    public AIState update() {
        Mob mob = stateManager.getMob();
        LivingEntity threat = stateManager.getTarget();
        retreatTimer++;

        // Verifica se ainda há ameaça
        if (!stateManager.hasTarget() || threat == null) {
            return stateManager.getIdleState();
        }

        double distanceToThreat = mob.distanceTo(threat);

        // Avalia situação periodicamente
        if (evaluationCooldown <= 0) {
            // A returned state leaves at once, skipping the ally check, position update and
            // movement for this tick.
            AIState newState = evaluateSituation(threat, distanceToThreat);
            if (newState != null) return newState;
            evaluationCooldown = RETREAT_EVALUATION_INTERVAL;
        } else {
            evaluationCooldown--;
        }

        // Verifica aliados
        if (allyCheckCooldown <= 0) {
            checkForAllies();
            allyCheckCooldown = ALLY_CHECK_INTERVAL;
        } else {
            allyCheckCooldown--;
        }

        // Atualiza posição de fuga se necessário
        if (positionUpdateCooldown <= 0 || retreatTarget == null) {
            retreatTarget = findRetreatPosition();
            positionUpdateCooldown = POSITION_UPDATE_INTERVAL;
        } else {
            positionUpdateCooldown--;
        }

        // Executa ações de recuo
        executeRetreat(mob, threat);

        return this;
    }

    // ========== LÓGICA DE AVALIAÇÃO ==========

    private void determineRetreatReason() {
        Mob mob = stateManager.getMob();
        double healthRatio = mob.getHealth() / mob.getMaxHealth();
        int threatCount = stateManager.getThreatCount();
        StateManager.TacticalPosition tactical = stateManager.getTacticalPosition();

        // The order sets priority: low health wins over numbers, and numbers win over position.
        if (healthRatio < 0.3) {
            retreatReason = RetreatReason.LOW_HEALTH;
        } else if (threatCount >= 3) {
            retreatReason = RetreatReason.OUTNUMBERED;
        } else if (tactical == StateManager.TacticalPosition.DISADVANTAGE) {
            retreatReason = RetreatReason.TACTICAL_DISADVANTAGE;
        } else if (tactical == StateManager.TacticalPosition.EXPOSED) {
            retreatReason = RetreatReason.EXPOSED_POSITION;
        } else {
            retreatReason = RetreatReason.STRATEGIC;
        }
    }

    private void determineRetreatStrategy() {
        Mob mob = stateManager.getMob();
        double healthRatio = mob.getHealth() / mob.getMaxHealth();
        // This is only used for OUTNUMBERED. It is always empty when the level is not a
        // ServerLevel.
        boolean hasAllies = !findNearbyAllies().isEmpty();

        switch (retreatReason) {
            case LOW_HEALTH:
                currentStrategy = RetreatStrategy.SURVIVAL;
                break;
            case OUTNUMBERED:
                currentStrategy = hasAllies ? RetreatStrategy.REGROUP : RetreatStrategy.TACTICAL;
                break;
            case TACTICAL_DISADVANTAGE:
                currentStrategy = RetreatStrategy.REPOSITION;
                break;
            case EXPOSED_POSITION:
                currentStrategy = RetreatStrategy.SEEK_COVER;
                break;
            default:
                currentStrategy = RetreatStrategy.TACTICAL;
                break;
        }
    }

    private AIState evaluateSituation(LivingEntity threat, double distance) {
        Mob mob = stateManager.getMob();
        double healthRatio = mob.getHealth() / mob.getMaxHealth();
        int threatCount = stateManager.getThreatCount();

        // Condições para sair do estado de recuo

        // 1. Encontrou posição segura e situação melhorou
        if (hasFoundSafePosition && distance > IDEAL_RETREAT_DISTANCE && healthRatio > 0.6) {
            if (stateManager.getTacticalPosition() == StateManager.TacticalPosition.ADVANTAGE) {
                if (stateManager.getLogger() != null) {
                    stateManager.getLogger().debug(String.format("%s - RETREAT COMPLETE: Secured tactical advantage",
                            mob.getName().getString()));
                }
                return stateManager.getAttackingState();
            }
        }

        // 2. Reagrupou com aliados suficientes
        if (currentStrategy == RetreatStrategy.REGROUP && retreatingAllies.size() >= 2) {
            if (distance > MIN_RETREAT_DISTANCE) {
                return stateManager.getAttackingState(); // Hora de contra-atacar!
            }
        }

        // 3. Ameaça perdeu interesse ou se afastou muito
        if (distance > MAX_RETREAT_DISTANCE) {
            return stateManager.getIdleState();
        }

        // 4. Muito próximo - forçar reconsideração
        if (distance < 5.0 && healthRatio < 0.2) {
            // Está encurralado - tentar ganhar tempo
            currentStrategy = RetreatStrategy.SURVIVAL;
        }

        return null; // Continua no estado de recuo
    }

    // ========== LÓGICA DE RECUO ==========

    private void executeRetreat(Mob mob, LivingEntity threat) {
        // Fallback se não encontrou posição específica
        if (retreatTarget == null) {
            retreatTarget = calculateFallbackRetreatPosition(mob, threat);
        }

        double distanceToRetreatTarget = mob.position().distanceTo(retreatTarget);

        // Já chegou na posição de recuo
        if (distanceToRetreatTarget < 2.0) {
            hasFoundSafePosition = true;
            mob.getNavigation().stop();

            // Mantém olhando para a ameaça enquanto aguarda
            mob.getLookControl().setLookAt(threat, 30.0F, 30.0F);
            return;
        }

        // Move-se para posição de recuo
        double speed = calculateRetreatSpeed();

        // In water a swimmer does not use retreatTarget; it moves relative to the threat instead.
        if (stateManager.isSwimmer() && mob.isInWater()) {
            // Natação de recuo
            stateManager.safeSwimToEntity(threat, -speed); // Velocidade negativa = fuga
        } else {
            // Movimento terrestre de recuo
            stateManager.safeMoveTo(retreatTarget.x, retreatTarget.y, retreatTarget.z, speed);
        }

        // Keep an eye on threat’s unless in survival mode
        if (currentStrategy != RetreatStrategy.SURVIVAL) {
            mob.getLookControl().setLookAt(threat, 30.0F, 30.0F);
        }

        // Persistent Escape Mode
        double healthRatio = mob.getHealth() / mob.getMaxHealth();
        // Below 25% health, velocity is overwritten on every tick while more than 3 blocks from
        // the spot, on top of the path request above.
        if (healthRatio < 0.25 && distanceToRetreatTarget > 3.0) {
            applyEmergencyBoost(mob, retreatTarget);
        }
    }

    /**
     * Encontra posição estratégica de recuo
     */
    private Vec3 findRetreatPosition() {
        Mob mob = stateManager.getMob();
        LivingEntity threat = stateManager.getTarget();

        if (threat == null) return null;

        // Busca posição ideal baseada na estratégia
        Vec3 bestPosition = null;
        double bestScore = Double.NEGATIVE_INFINITY;

        Vec3 awayFromThreat = mob.position().subtract(threat.position()).normalize();

        // Candidates are 12 directions 30 degrees apart, found by rotating the away-from-threat
        // vector in the x/z plane. Index 0 points straight away and index 6 lies beyond the
        // threat. Each lies 10 blocks from the threat, inside the band that scoring prefers.
        for (int i = 0; i < 12; i++) { // Avalia 12 direções
            double angle = (2 * Math.PI * i) / 12;
            // Fixed distance from the threat, in the middle of the 8 to 12 block band
            double distance = 10.0;

            // Calcula direção rotacionada baseada no ângulo
            double x = awayFromThreat.x * Math.cos(angle) - awayFromThreat.z * Math.sin(angle);
            double z = awayFromThreat.x * Math.sin(angle) + awayFromThreat.z * Math.cos(angle);

            Vec3 candidatePos = threat.position().add(x * distance, 0, z * distance);

            // Encontra nível do solo
            BlockPos blockPos = BlockPos.containing(candidatePos);
            BlockPos groundPos = findGroundLevel(blockPos);

            if (groundPos != null) {
                // Integer block-corner coordinates are used, not the block centre.
                Vec3 finalPos = new Vec3(groundPos.getX(), groundPos.getY(), groundPos.getZ());

                // Avalia posição
                double score = evaluateRetreatPosition(finalPos, threat);

                // The comparison is strict, so ties keep the earlier direction. Candidates scored
                // negative infinity are never picked, and if every candidate is unsafe the
                // fallback is used.
                if (score > bestScore) {
                    bestScore = score;
                    bestPosition = finalPos;
                }
            }
        }

        // Fallback - posição simples em linha reta
        if (bestPosition == null) {
            bestPosition = calculateFallbackRetreatPosition(mob, threat);
        }

        return bestPosition;
    }

    /**
     * Avalia qualidade de uma posição de recuo
     */
    private double evaluateRetreatPosition(Vec3 position, LivingEntity threat) {
        Mob mob = stateManager.getMob();
        double score = 0;

        BlockPos blockPos = new BlockPos((int)position.x, (int)position.y, (int)position.z);

        // Verifica se posição é segura
        if (!stateManager.isSafePosition(blockPos)) {
            // Safe positions score between 40 and 115: 40 base, up to 30 for distance, 20 for
            // height, 10 for a chokepoint and 15 for nearby allies.
            return Double.NEGATIVE_INFINITY; // Inválida
        }

        score += 40; // Base por ser segura

        // Distância adequada da ameaça
        double distanceToThreat = position.distanceTo(threat.position());
        if (distanceToThreat >= MIN_RETREAT_DISTANCE && distanceToThreat <= IDEAL_RETREAT_DISTANCE) {
            score += 30;
        } else if (distanceToThreat < MIN_RETREAT_DISTANCE) {
            // Closer than 8 blocks scales down linearly; 6 blocks gives 6 / 8 * 15 = 11.25.
            score += (distanceToThreat / MIN_RETREAT_DISTANCE) * 15;
        } else {
            score += 15; // Longe demais, mas ainda aceitável
        }

        // Vantagem de altura
        double heightDiff = position.y - threat.position().y;
        if (heightDiff > 2) {
            score += 20;
        } else if (heightDiff > 0) {
            score += 10;
        }

        // Proximidade de choke points
        if (isNearChokePoint(blockPos)) {
            score += 10;
        }

        // Bonificação por estratégia específica
        if (currentStrategy == RetreatStrategy.REGROUP) {
            // This runs an entity query for each candidate, so up to 12 queries per position
            // update under REGROUP.
            List<Mob> allies = findNearbyAllies();
            if (!allies.isEmpty()) {
                double avgAllyDistance = allies.stream()
                        .mapToDouble(ally -> ally.position().distanceTo(position))
                        .average()
                        .orElse(100.0);

                if (avgAllyDistance < 10.0) {
                    score += 15; // Próximo aos aliados
                }
            }
        }

        return score;
    }

    /**
     * Calcula posição de recuo fallback
     */
    private Vec3 calculateFallbackRetreatPosition(Mob mob, LivingEntity threat) {
        Vec3 awayDirection = mob.position().subtract(threat.position()).normalize();
        // The fallback is 12 blocks straight away from the threat, with no ground or safety check.
        return mob.position().add(awayDirection.scale(IDEAL_RETREAT_DISTANCE));
    }

    /**
     * Calcula velocidade de recuo baseada em condições
     */
    private double calculateRetreatSpeed() {
        Mob mob = stateManager.getMob();
        // Example: a base speed of 0.25 under SURVIVAL below 30% health gives 0.25 * 1.4 * 1.5 *
        // 1.4 = 0.735. The result never exceeds 2.5.
        double baseSpeed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double speed = baseSpeed * RETREAT_SPEED_MULTIPLIER;

        // Ajustes por estratégia
        switch (currentStrategy) {
            case SURVIVAL:
                speed *= 1.5; // Máxima velocidade para sobreviver
                break;
            case TACTICAL:
            case REPOSITION:
                speed *= 1.2;
                break;
            case REGROUP:
            case SEEK_COVER:
                speed *= 1.3;
                break;
        }

        // Ajusta baseado na condição física
        double healthRatio = mob.getHealth() / mob.getMaxHealth();
        if (healthRatio < 0.3) {
            speed *= 1.4; // Mais velocidade quando ferido
        }

        return Math.min(speed, 2.5); // Cap máximo
    }

    /**
     * The mob keeps 30% of its horizontal velocity and adds a unit vector toward the target;
     * vertical velocity is left as is. Any Throwable is swallowed, so a failure leaves movement
     * unchanged.
     */
    private void applyEmergencyBoost(Mob mob, Vec3 target) {
        try {
            Vec3 direction = target.subtract(mob.position()).normalize();
            Vec3 currentVel = mob.getDeltaMovement();
            double boost = 1.0;

            mob.setDeltaMovement(
                    currentVel.x * 0.3 + direction.x * boost,
                    currentVel.y, // não forçar no eixo Y
                    currentVel.z * 0.3 + direction.z * boost
            );
        } catch (Throwable ignored) {
        }
    }


    private void checkForAllies() {
        // The list is replaced, not merged. evaluateSituation() and getAllyCount() read this
        // snapshot.
        retreatingAllies = findNearbyAllies();

        if (currentStrategy == RetreatStrategy.REGROUP) {
            for (Mob ally : retreatingAllies) {
                if (ally.getHealth() / ally.getMaxHealth() < 0.5) {
                }
            }
        }
    }

    /**
     * Helper methods
     */
    private List<Mob> findNearbyAllies() {
        Mob mob = stateManager.getMob();

        // Outside a ServerLevel no allies are ever reported.
        if (mob.level() instanceof ServerLevel serverLevel) {
            AABB searchBox = mob.getBoundingBox().inflate(ALLY_RALLY_RANGE);
            return serverLevel.getEntitiesOfClass(Mob.class, searchBox,
                    ally -> ally != mob &&
                            ally.getType() == mob.getType() && // Mesmo tipo de mob
                            ally.isAlive());
        }

        return new ArrayList<>();
    }

    private boolean isNearChokePoint(BlockPos pos) {
        return stateManager.isInChokePoint();
    }

    private BlockPos findGroundLevel(BlockPos start) {
        Mob mob = stateManager.getMob();

        // Procura solo de 3 blocos acima até 5 abaixo
        for (int y = 3; y >= -5; y--) {
            BlockPos checkPos = start.offset(0, y, 0);
            BlockPos below = checkPos.below();

            if (mob.level().getBlockState(below).isSolid() &&
                    mob.level().getBlockState(checkPos).isAir()) {
                return checkPos;
            }
        }

        return null;
    }

    // ========== CLEANUP ==========

    @Override
    public void exit() {
        Mob mob = stateManager.getMob();

        if (stateManager.getLogger() != null) {
            stateManager.getLogger().debug(String.format("%s - EXITED RETREAT STATE (Duration: %d ticks, Strategy: %s, Secured: %s)",
                    mob.getName().getString(),
                    retreatTimer,
                    currentStrategy,
                    hasFoundSafePosition));
        }
    }

    @Override
    public void onAttackExecuted() {
    }

    // ========== GETTERS PARA DEBUG ==========

    public RetreatReason getRetreatReason() { return retreatReason; }
    public RetreatStrategy getCurrentStrategy() { return currentStrategy; }
    public boolean hasFoundSafePosition() { return hasFoundSafePosition; }
    public int getRetreatTimer() { return retreatTimer; }
    public int getAllyCount() { return retreatingAllies.size(); }

    @Override
    public void onAttackPerformed() {
    }
}
