/*
 * Runs a mob's idle state in a finite state machine. Each call to update counts down several
 * independent timers and checks, in order: horde alerts, rejoining nearby allies, target
 * acquisition, investigation, and finally the idle behaviour for the current mode. A non-null
 * return asks the state manager to switch to that state, while null keeps the mob idle. enter
 * picks the mode, and some behaviours later switch it themselves. The home position, patrol
 * points, explored areas and several counters are not reset by enter or exit, so they carry over
 * between visits to this state.
 */
package com.fenvatec.advancedaimob.ai.fsm.states;

import com.fenvatec.advancedaimob.AdvancedAIMob;
import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.director.AIDirector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Estado IDLE avançado - comportamento padrão com patrulha inteligente,
 * sensoriamento coordenado e retorno natural ao combate quando apropriado.
 */
public class IdleState extends AIState {

    // Configurações de timing
    private static final int RETARGET_INTERVAL_TICKS = 20;
    /**
     * Base wander pause; with WANDER_JITTER_TICKS, behaviorWander draws a pause between 80 and 120
     * ticks.
     */
    private static final int WANDER_INTERVAL_TICKS = 100;
    private static final int WANDER_JITTER_TICKS = 20;
    /**
     * Gap between runs of the non-wander behaviours, counted in updates that get past the earlier
     * checks.
     */
    private static final int PATROL_UPDATE_INTERVAL = 60;
    /**
     * After a check the counter is set to 30 and then decremented once per update, so a check runs
     * on every 31st update that gets past stateCooldown.
     */
    private static final int ALERT_CHECK_INTERVAL = 30;
    /**
     * Works like the alert counter: one rejoin check every 41st update that reaches it.
     */
    private static final int HORDE_SYNC_INTERVAL = 40;

    // Configurações de patrulha
    private static final double PATROL_RADIUS = 15.0;
    /**
     * checkHordeAlerts ignores alerted positions farther than this many blocks from the mob.
     */
    private static final double ALERT_RESPONSE_RANGE = 20.0;
    private static final double CURIOSITY_RANGE = 12.0;
    /**
     * generatePatrolPoints draws 3 to 5 points, so this cap equals the top of that range.
     */
    private static final int MAX_PATROL_POINTS = 5;

    // Estado interno
    private int stateCooldown = 0;
    /**
     * enter resets this to 0, so the first update after entering tries target acquisition at once.
     */
    private int retargetCooldown;
    private int wanderCooldown = 0;
    /**
     * Ignored while the mode is WANDER, because wander keeps its own tick counter.
     */
    private int patrolUpdateCooldown = 0;
    private int alertCheckCooldown = 0;
    private int hordeSyncCooldown = 0;
    
    // Sistema de patrulha
    private List<Vec3> patrolPoints;
    /**
     * Index into patrolPoints; behaviorPatrol wraps it modulo the list size, and the list is only
     * refilled by generatePatrolPoints when it is empty.
     */
    private int currentPatrolIndex = 0;
    /**
     * Fixed on the first entry and kept on later ones; behaviorRelocate moves it, and it centres
     * the patrol points and sentinel duty.
     */
    private Vec3 homePosition;
    /**
     * Set by determineIdleBehaviorMode on entry, and later overwritten by checkHordeAlerts,
     * behaviorAlert, behaviorGroupPatrol and behaviorRelocate.
     */
    private IdleBehaviorMode currentMode;
    private Vec3 investigationTarget;
    private long lastMovementTime;
    private Vec3 lastPosition;
    
    /**
     * Becomes true the first time behaviorPatrol runs; only exit logging and the getter read it.
     */
    private boolean isPatrolling;

    /**
     * Wander targets already chosen; findInterestingPosition empties the set once it holds more
     * than 20 entries.
     */
    private Set<BlockPos> exploredAreas;

    // Configurações de segurança e navegação
    private static final double ALLY_DETECTION_RANGE = 16.0;

    /**
     * ALERT, GROUP_PATROL and RELOCATE can switch the mode away on their own; PATROL, SENTINEL and
     * WANDER stay until the next entry or an alert.
     */
    public enum IdleBehaviorMode {
        WANDER, PATROL, GROUP_PATROL, ALERT, SENTINEL, RELOCATE
    }

    public IdleState(StateManager stateManager) {
        super(stateManager);
        this.patrolPoints = new ArrayList<>();
        this.exploredAreas = new HashSet<>();
        this.currentMode = IdleBehaviorMode.WANDER;
        this.isPatrolling = false;
    }

    /**
     * Order matters here: home is fixed before generatePatrolPoints uses it as the circle centre.
     */
    @Override
    public void enter() {
        Mob mob = stateManager.getMob();
        this.retargetCooldown = 0;
        try {
            // Se ingressamos a partir de HORDE_FOLLOWING, não interrompemos a navegação.
            AIState prev = stateManager.getPreviousState();
            // Coming from horde following keeps the path toward the horde running instead of
            // cutting it off.
            if (prev != null && prev.getStateType() == MobState.HORDE_FOLLOWING) {
                if (stateManager.getLogger() != null) {
                    stateManager.getLogger().debug("IdleState.enter: Mantendo navegação da horda");
                }
            } else {
                mob.getNavigation().stop();
            }
        } catch (Throwable ignored) {
            // Any failure while reading the previous state falls back to a plain navigation stop.
            mob.getNavigation().stop();
        }

        // Inicializar posição home
        if (homePosition == null) {
            homePosition = mob.position();
        }

        // Determinar modo de comportamento idle
        determineIdleBehaviorMode();
        
        // Inicializar patrulha
        if (patrolPoints.isEmpty()) {
            // Only builds points when the list is empty, which in practice means the first entry.
            generatePatrolPoints();
        }
        
        // Configurar rastreamento
        lastPosition = mob.position();
        lastMovementTime = System.currentTimeMillis();

        if (stateManager.getLogger() != null) {
            stateManager.getLogger().debug(String.format(
                "%s - ENTERED IDLE STATE (Mode: %s, Patrol Points: %d)",
                mob.getName().getString(), currentMode, patrolPoints.size()
            ));
        }
    }

    /**
     * Earlier checks win. An alert that finds a player preempts target acquisition, and a new
     * target preempts investigation and the idle behaviour.
     */
    @Override
    public AIState update() {
        Mob mob = stateManager.getMob();
        if (mob == null || !mob.isAlive()) {
            return null;
        }

        // Decrementar cooldown geral
        if (stateCooldown > 0) {
            // While this counts down, every update returns null before any other timer moves.
            stateCooldown--;
            return null;
        }

        // Verificar alertas da horda
        if (alertCheckCooldown <= 0) {
            AIState alertResponse = checkHordeAlerts();
            if (alertResponse != null) {
                return alertResponse;
            }
            // When a transition is returned, the counter stays at 0, so the next visit checks
            // alerts immediately.
            alertCheckCooldown = ALERT_CHECK_INTERVAL;
        } else {
            alertCheckCooldown--;
        }

        // Sincronização com horda distante
        if (hordeSyncCooldown <= 0) {
            checkHordeRejoin();
            hordeSyncCooldown = HORDE_SYNC_INTERVAL;
        } else {
            hordeSyncCooldown--;
        }

        // Tentar adquirir alvo com lógica avançada
        if (retargetCooldown <= 0) {
            // The config reaction time is truncated to an int and floored at 20, for example 35.7
            // gives 35 and 12 gives 20.
            retargetCooldown = Math.max(RETARGET_INTERVAL_TICKS,
                (int) stateManager.getConfigManager().getReactionTime(stateManager.getMobTypeKey()));
            AIState targetResponse = acquireTargetAdvanced();
            if (targetResponse != null) {
                // enter does not reset stateCooldown, so a later return to idle does nothing for
                // its first 10 updates.
                stateCooldown = 10;
                return targetResponse;
            }
        } else {
            retargetCooldown--;
        }

        // Verificar necessidade de investigar última posição conhecida
        if (stateManager.shouldInvestigateLastPosition()) {
            // If no investigating state is registered, the mob falls through to its idle
            // behaviour.
            AIState investigatingState = stateManager.getStateFor(MobState.INVESTIGATING);
            if (investigatingState != null) {
                return investigatingState;
            }
        }

        // Atualizar comportamento idle. Wander counts its own cooldown in ticks, so it runs on
        // every update.
        if (patrolUpdateCooldown <= 0 || currentMode == IdleBehaviorMode.WANDER) {
            updateIdleBehavior();
            // Wander also resets this counter, so if an alert switches the mode to ALERT, the
            // first alert behaviour waits about 61 updates.
            patrolUpdateCooldown = PATROL_UPDATE_INTERVAL;
        } else {
            patrolUpdateCooldown--;
        }

        return null;
    }

    /**
     * Picks the first matching mode in priority order: recent threat, horde with a 30% roll,
     * tactical advantage, unsafe block, a 40% roll for patrol, otherwise wander. With a horde
     * present and no threat, GROUP_PATROL comes out 30% of the time, and the other 70% falls
     * through to the later tests.
     */
    private void determineIdleBehaviorMode() {
        Mob mob = stateManager.getMob();
        com.fenvatec.advancedaimob.ai.fsm.StateManager.TacticalPosition tactical = stateManager.getTacticalPosition();
        // A lost-sight count below 100 counts as a recent threat; behaviorAlert only drops back to
        // WANDER once it passes 200.
        boolean hasRecentThreat = stateManager.getLostSightTicks() < 100;
        boolean hasHorde = stateManager.getHordeManager() != null;
        boolean inDangerousArea = !stateManager.isSafePosition(mob.blockPosition());

        // Determinar modo baseado em contexto
        if (hasRecentThreat) {
            currentMode = IdleBehaviorMode.ALERT;
        } else if (hasHorde && mob.getRandom().nextDouble() < 0.3) {
            currentMode = IdleBehaviorMode.GROUP_PATROL;
        } else if (tactical == com.fenvatec.advancedaimob.ai.fsm.StateManager.TacticalPosition.ADVANTAGE) {
            currentMode = IdleBehaviorMode.SENTINEL;
        } else if (inDangerousArea) {
            currentMode = IdleBehaviorMode.RELOCATE;
        } else if (mob.getRandom().nextDouble() < 0.4) {
            currentMode = IdleBehaviorMode.PATROL;
        } else {
            currentMode = IdleBehaviorMode.WANDER;
        }

        if (stateManager.getLogger() != null && stateManager.getLogger().isDebugEnabled()) {
            stateManager.getLogger().debug(String.format(
                "%s - Idle Mode: %s (Threat: %s, Horde: %s, Tactical: %s)",
                mob.getName().getString(), currentMode, hasRecentThreat, hasHorde, tactical
            ));
        }
    }

    private void updateIdleBehavior() {
        Mob mob = stateManager.getMob();

        switch (currentMode) {
            case PATROL:
                behaviorPatrol();
                break;
            case GROUP_PATROL:
                behaviorGroupPatrol();
                break;
            case ALERT:
                behaviorAlert();
                break;
            case SENTINEL:
                behaviorSentinel();
                break;
            case RELOCATE:
                behaviorRelocate();
                break;
            case WANDER:
            default:
                behaviorWander();
                break;
        }
    }

    /**
     * Turns the mob by a random amount between -30 and +30 degrees each run, and on a 30% roll
     * moves it toward a nearby tactical spot at speed 0.8.
     */
    private void behaviorAlert() {
        Mob mob = stateManager.getMob();

        // Permanecer alerta em posição tática
        float randomYaw = mob.getYRot() + (mob.getRandom().nextFloat() - 0.5f) * 60;
        mob.setYRot(randomYaw);

        // Ocasionalmente mover para posição melhor
        if (mob.getRandom().nextDouble() < 0.3) {
            Vec3 safePos = findTacticalPosition(5.0);
            if (safePos != null) {
                stateManager.safeMoveTo(safePos.x, safePos.y, safePos.z, 0.8);
            }
        }

        // Reduzir nível de alerta gradualmente
        if (stateManager.getLostSightTicks() > 200) {
            currentMode = IdleBehaviorMode.WANDER;
        }
    }

    /**
     * In PATROL mode this runs only every 61 updates, so move orders are re-issued at that rate.
     * Arrival counts within 2 blocks, and then the index wraps: with 4 points, index 3 becomes 0.
     */
    private void behaviorPatrol() {
        Mob mob = stateManager.getMob();

        if (patrolPoints.isEmpty()) {
            generatePatrolPoints();
            return;
        }

        Vec3 targetPoint = patrolPoints.get(currentPatrolIndex);
        double distanceToPoint = mob.position().distanceTo(targetPoint);

        if (distanceToPoint < 2.0) {
            // Chegou ao ponto, ir para próximo
            currentPatrolIndex = (currentPatrolIndex + 1) % patrolPoints.size();
            targetPoint = patrolPoints.get(currentPatrolIndex);

            // Pausa breve ao chegar
            mob.getNavigation().stop();
            mob.setYRot(mob.getRandom().nextFloat() * 360);
        } else {
            // Mover para ponto de patrulha atual
            double speed = getWanderSpeed() * 1.1; // Ligeiramente mais rápido que wander
            stateManager.safeMoveTo(targetPoint.x, targetPoint.y, targetPoint.z, speed);
        }

        isPatrolling = true;
    }

    /**
     * Keeps the mob between 3 and 8 blocks from the centre of living same-type mobs within 16
     * blocks. It patrols only inside that band, and with no allies it falls back to PATROL until
     * the next entry.
     */
    private void behaviorGroupPatrol() {
        Mob mob = stateManager.getMob();

        // Encontrar outros mobs próximos
        List<Mob> allies = findNearbyAllies(ALLY_DETECTION_RANGE);

        if (allies.isEmpty()) {
            currentMode = IdleBehaviorMode.PATROL;
            return;
        }

        // Calcular centro do grupo
        Vec3 avgPos = Vec3.ZERO;
        for (Mob ally : allies) {
            avgPos = avgPos.add(ally.position());
        }
        // Example: allies at x=0 and x=10 give a centre at x=5.
        avgPos = avgPos.scale(1.0 / allies.size());

        // Manter posição relativa ao grupo
        double distanceToGroup = mob.position().distanceTo(avgPos);

        if (distanceToGroup > 8.0) {
            // Muito longe do grupo, aproximar
            stateManager.safeMoveTo(avgPos.x, avgPos.y, avgPos.z, getWanderSpeed() * 1.2);
        } else if (distanceToGroup < 3.0) {
            // Muito perto, espalhar um pouco
            Vec3 awayDir = mob.position().subtract(avgPos).normalize();
            Vec3 targetPos = mob.position().add(awayDir.scale(2.0));
            stateManager.safeMoveTo(targetPos.x, targetPos.y, targetPos.z, getWanderSpeed() * 0.8);
        } else {
            // Distância boa, patrulhar normalmente
            behaviorPatrol();
        }
    }

    /**
     * Walks back when more than 3 blocks from home. Otherwise it stands still and turns to a
     * random heading on a 20% roll each run.
     */
    private void behaviorSentinel() {
        Mob mob = stateManager.getMob();

        // Permanecer próximo à home position
        if (homePosition != null && mob.position().distanceTo(homePosition) > 3.0) {
            stateManager.safeMoveTo(homePosition.x, homePosition.y, homePosition.z, getWanderSpeed());
        } else {
            // Ficar parado, apenas rotacionar para observar
            mob.getNavigation().stop();

            // Observação ativa - rotação ocasional
            if (mob.getRandom().nextDouble() < 0.2) {
                mob.setYRot(mob.getRandom().nextFloat() * 360);
            }
        }
    }

    /**
     * Each call asks for a fresh safe position within 15 blocks. Arrival is judged against the
     * position this call returned, and on arrival that spot becomes the new home and the mode
     * returns to WANDER.
     */
    private void behaviorRelocate() {
        Mob mob = stateManager.getMob();

        // Buscar área mais segura
        BlockPos safePos = stateManager.findNearbySafePosition(15);

        if (safePos != null) {
            stateManager.safeMoveTo(safePos.getX(), safePos.getY(), safePos.getZ(), getWanderSpeed() * 1.3);

            // Verificar se chegou
            if (mob.position().distanceTo(new Vec3(safePos.getX(), safePos.getY(), safePos.getZ())) < 2.0) {
                homePosition = new Vec3(safePos.getX(), safePos.getY(), safePos.getZ());
                currentMode = IdleBehaviorMode.WANDER;
            }
        } else {
            // Não encontrou posição segura, continuar idle
            currentMode = IdleBehaviorMode.WANDER;
        }
    }

    /**
     * Runs on every update in WANDER mode, so the counter counts ticks. The jitter is nextInt(41)
     * - 20, which ranges from -20 to +20, and max(1, ...) keeps the pause at least one tick.
     */
    private void behaviorWander() {
        Mob mob = stateManager.getMob();

        if (wanderCooldown <= 0) {
            // Calcular próximo intervalo de wander com jitter
            int jitter = mob.getRandom().nextInt(2 * WANDER_JITTER_TICKS + 1) - WANDER_JITTER_TICKS;
            wanderCooldown = Math.max(1, WANDER_INTERVAL_TICKS + jitter);

            // Encontrar posição interessante para vagar
            BlockPos targetPos = findInterestingPosition();

            if (targetPos != null) {
                double speed = getWanderSpeed();
                stateManager.safeMoveTo(targetPos.getX(), targetPos.getY(), targetPos.getZ(), speed);

                // Marcar área como explorada
                exploredAreas.add(targetPos);

                if (stateManager.getLogger() != null && stateManager.getLogger().isDebugEnabled()) {
                    stateManager.getLogger().debug(String.format(
                        "%s - Wandering to: %s (explored: %d areas)",
                        mob.getName().getString(), targetPos, exploredAreas.size()
                    ));
                }
            }
        } else {
            wanderCooldown--;
        }
    }

    /**
     * Does nothing unless the alerted position is within 20 blocks. Otherwise it switches to
     * ALERT, looks for live non-creative, non-spectator players in a box 10 wide and 4 tall around
     * the alert point, and otherwise hurries toward the point at 1.4 times wander speed.
     */
    private AIState checkHordeAlerts() {
        Vec3 alertPos = stateManager.getAlertedPosition();
        if (alertPos != null) {
            Mob mob = stateManager.getMob();
            double distanceToAlert = mob.position().distanceTo(alertPos);

            if (distanceToAlert < ALERT_RESPONSE_RANGE) {
                // Alerta próximo, investigar imediatamente
                investigationTarget = alertPos;
                currentMode = IdleBehaviorMode.ALERT;

                // Verificar se há players perto da posição de alerta
                AABB alertBox = new AABB(
                    alertPos.add(-5, -2, -5),
                    alertPos.add(5, 2, 5)
                );

                if (mob.level() instanceof ServerLevel) {
                    ServerLevel serverLevel = (ServerLevel) mob.level();
                    List<Player> threats = serverLevel.getEntitiesOfClass(Player.class, alertBox,
                        p -> !p.isCreative() && !p.isSpectator() && p.isAlive()
                    );

                    if (!threats.isEmpty()) {
                        // Takes the first player the query returns, not the nearest one.
                        mob.setTarget(threats.get(0));
                        return stateManager.getAttackingState();
                    }
                }

                // Ir investigar a posição
                stateManager.safeMoveTo(alertPos.x, alertPos.y, alertPos.z, getWanderSpeed() * 1.4);
            }
        }
        return null;
    }

    /**
     * Only runs server-side with the hordeAI module enabled. With at least two same-type allies
     * nearby, each check rolls the configured join chance and, on success, registers the mob with
     * the director.
     */
    private void checkHordeRejoin() {
        Mob mob = stateManager.getMob();
        if (!(mob.level() instanceof ServerLevel)) return;

        ConfigManager config = stateManager.getConfigManager();
        if (config == null || !config.isModuleEnabled("hordeAI")) return;

        List<Mob> allies = findNearbyAllies(ALLY_DETECTION_RANGE);

        if (allies.size() >= 2) {
            double joinChance = config.getHordeJoinChance();
            if (mob.getRandom().nextDouble() < joinChance) {
                AIDirector director = AdvancedAIMob.getAIDirector();
                if (director != null) {
                    director.registerMob(mob);
                }
            }
        }
    }

    /**
     * Tries the state manager's primary threat first, then the nearest valid player in a search
     * box. Either one is only targeted if it is within the stretched range and in line of sight.
     */
    private AIState acquireTargetAdvanced() {
        Mob mob = stateManager.getMob();

        // Verificar ameaças conhecidas primeiro
        LivingEntity primaryThreat = stateManager.getPrimaryThreat();
        if (primaryThreat != null && isValidTarget(primaryThreat)) {
            double distanceSq = mob.distanceToSqr(primaryThreat);
            double detectionRange = stateManager.getDetectionRange();

            // The 1.5 factor stretches the range by about 1.22, so a detection range of 16 gives a
            // squared limit of 384, about 19.6 blocks.
            if (distanceSq <= detectionRange * detectionRange * 1.5) {
                if (mob.getSensing().hasLineOfSight(primaryThreat)) {
                    mob.setTarget(primaryThreat);
                    return stateManager.getAttackingState();
                }
            }
        }

        // Acquire behavior padrão
        if (mob.level() instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel) mob.level();
            double range = stateManager.getDetectionRange();

            // With a range of 16 the box reaches 16 blocks sideways and 8 up or down; its
            // horizontal corners lie about 22.6 blocks away, so the later distance check still
            // trims candidates.
            AABB searchBox = mob.getBoundingBox().inflate(range, range * 0.5, range);
            List<Player> candidates = serverLevel.getEntitiesOfClass(Player.class, searchBox, this::isValidTarget);

            if (candidates.isEmpty()) {
                // Having no valid player in the box clears whatever target the mob had.
                mob.setTarget(null);
                return null;
            }

            Player nearest = candidates.stream()
                .min(Comparator.comparingDouble(player -> player.distanceToSqr(mob)))
                .orElse(null);

            if (nearest != null) {
                double distanceSq = mob.distanceToSqr(nearest);
                double detectionRange = stateManager.getDetectionRange();

                if (distanceSq <= detectionRange * detectionRange * 1.5) {
                    // If the nearest player is not visible, no farther candidate is tried this
                    // round.
                    if (mob.getSensing().hasLineOfSight(nearest)) {
                        mob.setTarget(nearest);
                        return stateManager.getAttackingState();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Spaces 3 to 5 points evenly around the centre, each at a random radius from 9 to 15 blocks;
     * 4 points sit at 0, 90, 180 and 270 degrees.
     */
    private void generatePatrolPoints() {
        Mob mob = stateManager.getMob();
        patrolPoints.clear();

        // Gerar pontos de patrulha em círculo ao redor da home position
        Vec3 center = homePosition != null ? homePosition : mob.position();
        int numPoints = Math.min(MAX_PATROL_POINTS, 3 + mob.getRandom().nextInt(3));

        for (int i = 0; i < numPoints; i++) {
            double angle = (2 * Math.PI * i / numPoints);
            double radius = PATROL_RADIUS * (0.6 + mob.getRandom().nextDouble() * 0.4);

            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;

            // Encontrar block position válida
            BlockPos pos = BlockPos.containing(x, center.y, z);
            // A point snaps to its block only if that block is safe and the block above is air;
            // otherwise the raw coordinates at the centre's height are kept.
            BlockPos safePos = stateManager.isSafePosition(pos) && mob.level().getBlockState(pos.above()).isAir() ? pos : null;

            if (safePos != null) {
                patrolPoints.add(new Vec3(safePos.getX(), safePos.getY(), safePos.getZ()));
            } else {
                // Fallback para posição calculada
                patrolPoints.add(new Vec3(x, center.y, z));
            }
        }
    }

    /**
     * Returns the current position when the mob already holds the advantage. Otherwise it tries up
     * to 10 random points in the disk, scanning heights from 3 above to 2 below, for at most 60
     * safety checks, and returns the first safe one or null.
     */
    private Vec3 findTacticalPosition(double radius) {
        Mob mob = stateManager.getMob();
        com.fenvatec.advancedaimob.ai.fsm.StateManager.TacticalPosition tactical = stateManager.getTacticalPosition();

        if (tactical == com.fenvatec.advancedaimob.ai.fsm.StateManager.TacticalPosition.ADVANTAGE) {
            return mob.position(); // Já está em posição tática
        }

        for (int attempts = 0; attempts < 10; attempts++) {
            double angle = mob.getRandom().nextDouble() * 2 * Math.PI;
            double dist = mob.getRandom().nextDouble() * radius;

            double x = mob.getX() + Math.cos(angle) * dist;
            double z = mob.getZ() + Math.sin(angle) * dist;

            // Encontrar altura válida
            for (int y = 3; y >= -2; y--) {
                BlockPos checkPos = BlockPos.containing(x, mob.getY() + y, z);
                if (stateManager.isSafePosition(checkPos)) {
                    return new Vec3(x, mob.getY() + y, z);
                }
            }
        }

        return null;
    }

    /**
     * Makes up to 15 attempts to find an unexplored safe spot within 10 blocks. After that it
     * empties an oversized explored set and returns one more plain lookup, which may be an
     * explored spot or null.
     */
    private BlockPos findInterestingPosition() {
        Mob mob = stateManager.getMob();

        // Tentar encontrar áreas não exploradas
        for (int attempts = 0; attempts < 15; attempts++) {
            BlockPos candidate = stateManager.findNearbySafePosition(10);

            if (candidate != null && !exploredAreas.contains(candidate)) {
                return candidate;
            }
        }

        // Se tudo já foi explorado, limpar e recomeçar
        if (exploredAreas.size() > 20) {
            exploredAreas.clear();
        }

        return stateManager.findNearbySafePosition(10);
    }

    /**
     * The search area is the bounding box grown by the range on every axis, a cube rather than a
     * sphere. It keeps only living mobs of the same entity type other than this mob, and returns
     * an empty list off the server level.
     */
    private List<Mob> findNearbyAllies(double range) {
        Mob mob = stateManager.getMob();
        if (mob.level() instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel) mob.level();

            AABB searchBox = mob.getBoundingBox().inflate(range);
            return serverLevel.getEntitiesOfClass(Mob.class, searchBox,
                m -> m != mob && m.getType() == mob.getType() && m.isAlive());
        }
        return Collections.emptyList();
    }

    /**
     * Non-player entities pass as long as they are alive; players must also be neither creative
     * nor spectator.
     */
    private boolean isValidTarget(LivingEntity entity) {
        if (entity == null || !entity.isAlive()) {
            return false;
        }

        if (entity instanceof Player) {
            Player pl = (Player) entity;
            return !pl.isCreative() && !pl.isSpectator();
        }
        return true;
    }

    /**
     * Multiplies the movement attribute by the config multiplier times 1.4, with a floor of 0.6.
     * For example, 0.25 × 2.0 × 1.4 = 0.7, while 0.23 × 1.0 × 1.4 = 0.322 is raised to 0.6.
     */
    private double getWanderSpeed() {
        Mob mob = stateManager.getMob();
        double baseSpeed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // Multiplicador inicial da configuração
        double mobMult = stateManager.getConfigManager().getMovementSpeedMultiplier(stateManager.getMobTypeKey());

        // Aplicar um boost fixo ao movimento
        double boostedMult = mobMult * 1.4; // +40%

        return Math.max(0.6, baseSpeed * boostedMult);
    }

    /**
     * Only logs; counters, mode, home and patrol data stay as they are for the next entry.
     */
    @Override
    public void exit() {
        if (stateManager.getLogger() != null) {
            stateManager.getLogger().debug(String.format(
                "%s - EXITED IDLE STATE (Mode: %s, Patrolled: %s)",
                stateManager.getMob().getName().getString(), currentMode, isPatrolling
            ));
        }
    }

    @Override
    public MobState getStateType() {
        return MobState.IDLE;
    }

    /**
     * 1 is the lowest priority among the states.
     */
    @Override
    public int getPriority() {
        return 1; // Menor prioridade - estado padrão
    }

    // Getters para debugging
    public IdleBehaviorMode getCurrentMode() { return currentMode; }
    public boolean isPatrolling() { return isPatrolling; }
    public int getPatrolPointCount() { return patrolPoints.size(); }
    public int getExploredAreaCount() { return exploredAreas.size(); }
}
