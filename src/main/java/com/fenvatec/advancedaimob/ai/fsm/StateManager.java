/*
 * Drives one mob's combat behaviour as a finite state machine over six registered states, and
 * keeps the sensing data those states read back through the getters. Each call to update refreshes
 * settings, threat scores, tactical analysis and target memory, may hand the mob to the horde
 * director, then asks the current state for its successor and applies it after target validation
 * and periodic retargeting. Transitions go through transitionTo, which throttles changes to one
 * per 500 ms and respects state priority, while forceTransition skips those checks. Threat expiry,
 * last sighting and the throttle use wall-clock milliseconds, but alerts, acquisition delay and
 * retargeting use game ticks, so the two clocks must not be mixed.
 */
package com.fenvatec.advancedaimob.ai.fsm;

import com.fenvatec.advancedaimob.ai.fsm.states.AIState;
import com.fenvatec.advancedaimob.ai.fsm.states.AttackingState;
import com.fenvatec.advancedaimob.ai.fsm.states.ChasingState;
import com.fenvatec.advancedaimob.ai.fsm.states.HordeFollowingState;
import com.fenvatec.advancedaimob.ai.fsm.states.IdleState;
import com.fenvatec.advancedaimob.ai.fsm.states.InvestigatingState;
import com.fenvatec.advancedaimob.ai.fsm.states.RetreatState;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * All fields are plain mutable state with no locking, and one instance serves only the mob passed
 * to its constructor.
 */
public class StateManager {

    private static final double DEFAULT_RETREAT_DISTANCE = 2.5;
    private static final double DEFAULT_DETECTION_RANGE = 24.0;
    private static final double DEFAULT_PURSUIT_EXTENSION = 1.5;
    private static final int MIN_STATE_CHANGE_COOLDOWN = 10;

    /**
     * Wall-clock milliseconds of the last applied transition; transitionTo refuses changes within
     * 500 ms of it, and forceTransition also stamps it, so a forced retreat blocks ordinary
     * transitions for the next half second.
     */
    private long lastStateChangeTime = 0;

    private final Mob mob;
    private final ConfigManager configManager;
    private final MobAILogger logger;

    /**
     * One AIState per MobState value, filled once by registerStates and never changed afterwards.
     */
    private final Map<MobState, AIState> states;
    private AIState currentState;
    private AIState previousState;

    /**
     * Counts update calls since the last transition, reset to 0 by both transition methods; update
     * runs the idle target search on every 20th call.
     */
    private int stateTimer;
    /**
     * Consecutive ticks the target has been out of sight or out of engagement range; reaching
     * lostSightThreshold drops the target, and setting it to the threshold marks the target as
     * fully lost.
     */
    private int lostSightTicks;

    private double aggressionLevel;

    /**
     * Recent target positions, oldest first, recorded only on ticks when the target is visible and
     * capped at MAX_POSITION_HISTORY entries; predictTargetMovement averages the steps between
     * them.
     */
    private final Queue<Vec3> targetPositionHistory = new LinkedList<>();
    private static final int MAX_POSITION_HISTORY = 10;
    private Vec3 predictedTargetPosition = null;

    /**
     * Where the target was last seen and when, in wall-clock milliseconds;
     * shouldInvestigateLastPosition uses both to decide whether to walk to that spot.
     */
    private Vec3 lastKnownTargetPosition = null;
    private long lastTargetSeenTime = 0;

    /**
     * Threat records keyed by entity UUID; entries not refreshed for 5000 ms are removed during
     * threat assessment, and onDamageTaken can add entries for any attacker, not only players.
     */
    private final Map<UUID, ThreatInfo> threatMap = new HashMap<>();
    private LivingEntity primaryThreat = null;
    /**
     * Counts down by one per assessment call and the assessment is skipped while it is positive,
     * so the player scan runs once every 11 calls.
     */
    private int threatUpdateCooldown = 0;

    private TacticalPosition currentTacticalPosition = TacticalPosition.NEUTRAL;
    private boolean hasHighGround = false;
    private boolean isInChokePoint = false;
    private boolean isInOpenArea = false;
    /**
     * Same countdown scheme as threatUpdateCooldown but reset to 20, so the tactical analysis runs
     * once every 21 calls.
     */
    private int tacticalUpdateCooldown = 0;

    /**
     * Hit and miss streaks from the attack callbacks; each event resets the other streak and moves
     * adaptiveAggression by 0.1 within [0.5, 2.0].
     */
    private int consecutiveHits = 0;
    private int consecutiveMisses = 0;
    private double adaptiveAggression = 1.0;
    /**
     * Hints read by the states; updateTacticalAnalysis recomputes both, and three misses in a row
     * set shouldFlank until the next analysis overwrites it.
     */
    private boolean shouldFlank = false;
    private boolean shouldAmbush = false;

    /**
     * Position and game tick of the last horde alert; getAlertedPosition reports the position only
     * within ALERT_DURATION_TICKS of alertTime.
     */
    private Vec3 alertedPosition = null;
    private long alertTime = 0;
    private static final long ALERT_DURATION_TICKS = 100; // 5 segundos

    // Cooldown de aquisição de alvo (10 ticks = 500ms)
    private long lastTargetAcquiredTick = -1;
    /**
     * lastTargetAcquiredTick above holds the game tick the current target was acquired, with -1
     * meaning none recorded; for this many ticks after it getTarget returns null and hasTarget
     * returns false, so states do not act on a freshly chosen target at once.
     */
    private static final long TARGET_ACQUISITION_DELAY_TICKS = 10;

    /**
     * Copied from ConfigManager on construction and again at the start of every update, so config
     * changes take effect on the next tick.
     */
    private double detectionRange;
    private double retreatDistance;
    private double pursuitExtension;
    /**
     * Reused by updateEnvironmentScan for every probed block so the scan creates no new positions.
     */
    private final BlockPos.MutableBlockPos scanPos = new BlockPos.MutableBlockPos();
    private static final int SCAN_RADIUS = 2;
    /**
     * Allocated once as a 5 by 5 grid indexed [x + SCAN_RADIUS][z + SCAN_RADIUS]; each cell counts
     * the non-air blocks among the three from one below to one above the mob's level, so values
     * run 0 to 3.
     */
    private int[][] terrainAnalysis;
    private int lostSightThreshold;
    /**
     * Normalised key from resolveMobTypeKey, used to look up the per-type movement mode in
     * isSwimmer.
     */
    private final String mobTypeKey;

    /**
     * Game tick of the last periodic retarget, -1 before the first; update calls periodicRetarget
     * once at least RETARGET_TICKS (60) ticks have passed.
     */
    private long lastRetargetTick = -1;
    private static final long RETARGET_TICKS = 60;

    /**
     * Settings are loaded before the states are built so states created with this manager find
     * ranges and thresholds already set; the machine then starts in IDLE and runs its enter hook.
     * The logger may be null, and every log call checks for that.
     */
    public StateManager(Mob mob, ConfigManager configManager, MobAILogger logger) {
        this.mob = Objects.requireNonNull(mob);
        this.configManager = Objects.requireNonNull(configManager);
        this.logger = logger;
        this.states = new EnumMap<>(MobState.class);
        this.mobTypeKey = resolveMobTypeKey(mob);

        refreshCombatSettings();
        registerStates();

        currentState = states.get(MobState.IDLE);
        if (currentState != null) {
            currentState.enter();
        }
    }

    /**
     * Creates exactly one instance per state type and passes this manager to each, so states reach
     * the mob and the shared sensing data through the getters here.
     */
    private void registerStates() {
        states.put(MobState.IDLE, new IdleState(this));
        states.put(MobState.ATTACKING, new AttackingState(this));
        states.put(MobState.CHASING, new ChasingState(this));
        states.put(MobState.RETREATING, new RetreatState(this));
        states.put(MobState.HORDE_FOLLOWING, new HordeFollowingState(this));
        states.put(MobState.INVESTIGATING, new InvestigatingState(this));

        if (logger != null) {
            logger.debug(String.format("%s - Registered %d states: %s",
                mob.getName().getString(), states.size(), states.keySet()));
        }
    }

    /**
     * Extrapolates the target ten samples ahead from the mean step between stored positions; with
     * fewer than three samples it returns the current position, or null without a target. Example:
     * samples moving 0.2 blocks in x each give a mean step of (0.2, 0, 0) and a prediction 2
     * blocks ahead in x. Samples are stored only on visible ticks, so a gap in sight makes one
     * step span several ticks.
     */
    private Vec3 predictTargetMovement(LivingEntity target) {
        if (target == null || targetPositionHistory.size() < 3) return target != null ? target.position() : null;

        Vec3[] positions = targetPositionHistory.toArray(new Vec3[0]);
        Vec3 avgVelocity = Vec3.ZERO;

        // Calcula velocidade média dos últimos movimentos
        for (int i = 1; i < positions.length; i++) {
            Vec3 velocity = positions[i].subtract(positions[i - 1]);
            avgVelocity = avgVelocity.add(velocity);
        }
        // Divides by the number of steps, one less than the number of samples; the size check
        // above guarantees at least two steps.
        avgVelocity = avgVelocity.scale(1.0 / (positions.length - 1));

        // Predição para 10 ticks à frente
        double predictionTicks = 10.0;
        Vec3 currentPos = target.position();
        Vec3 predicted = currentPos.add(avgVelocity.scale(predictionTicks));

        // Verifica se a posição predita é válida
        BlockPos predictedBlock = BlockPos.containing(predicted);
        // The prediction is kept only when the block under it is solid, so the mob is not aimed at
        // a spot over a drop; otherwise the current position is used.
        if (mob.level().getBlockState(predictedBlock.below()).isSolid()) {
            return predicted;
        }

        return currentPos;
    }

    /**
     * Scores each living, non-creative, non-spectator player within 1.5 times the detection range
     * and makes the highest score primaryThreat. A score adds proximity (up to 0.4), health
     * fraction (up to 0.2), line of sight (0.3) and being the mob's last attacker (0.5). Example
     * with range 36: a full-health visible attacker 9 blocks away scores 0.3 + 0.2 + 0.3 + 0.5 =
     * 1.3; the map stores 1.0 after clamping, but the unclamped 1.3 is what competes for
     * primaryThreat.
     */
    private void updateThreatAssessment() {
        if (threatUpdateCooldown > 0) {
            threatUpdateCooldown--;
            return;
        }

        threatUpdateCooldown = 10; // Atualiza a cada 0.5s

        double range = detectionRange * 1.5;
        // The search box reaches half as far vertically as horizontally.
        AABB searchBox = mob.getBoundingBox().inflate(range, range * 0.5, range);
        List<Player> nearbyPlayers = mob.level().getEntitiesOfClass(Player.class, searchBox,
            p -> !p.isCreative() && !p.isSpectator() && p.isAlive());

        // Limpa ameaças antigas
        threatMap.entrySet().removeIf(entry ->
            System.currentTimeMillis() - entry.getValue().lastSeenTime > 5000);

        // Avalia cada jogador
        LivingEntity highestThreat = null;
        double highestThreatLevel = 0;

        for (Player player : nearbyPlayers) {
            UUID id = player.getUUID();
            double distance = mob.distanceTo(player);
            double health = player.getHealth() / player.getMaxHealth();
            boolean hasLineOfSight = mob.hasLineOfSight(player);

            // Calcula nível de ameaça
            double threatLevel = 0.0;
            threatLevel += (1.0 - Math.min(distance / range, 1.0)) * 0.4; // Proximidade
            threatLevel += health * 0.2; // Saúde (mais perigoso com vida cheia)
            // Uses the game's own sight test, not this class's range-limited hasLineOfSight.
            threatLevel += hasLineOfSight ? 0.3 : 0; // Visibilidade
            threatLevel += mob.getLastHurtByMob() == player ? 0.5 : 0; // Agressividade

            ThreatInfo info = threatMap.computeIfAbsent(id, k -> new ThreatInfo());
            info.entity = player;
            info.threatLevel = Math.min(1.0, threatLevel);
            info.distance = distance;
            info.lastSeenTime = System.currentTimeMillis();
            info.hasLineOfSight = hasLineOfSight;

            if (threatLevel > highestThreatLevel) {
                highestThreat = player;
                highestThreatLevel = threatLevel;
            }
        }

        // Replaced on every run, so primaryThreat becomes null when no eligible player is in
        // range, even if threatMap still holds entries added by onDamageTaken.
        primaryThreat = highestThreat;

        if (logger != null && logger.isDebugEnabled() && !threatMap.isEmpty()) {
            logger.debug(String.format("%s - Threats: %d, Primary: %s (%.2f)",
                mob.getName().getString(), threatMap.size(),
                primaryThreat != null ? primaryThreat.getName().getString() : "none",
                highestThreatLevel));
        }
    }

    /**
     * Rates the mob's position against its current target by height and by how enclosed the space
     * around it is, then sets currentTacticalPosition and the flank and ambush hints. Without a
     * target it only resets the position to NEUTRAL and leaves the other flags as they were.
     */
    private void updateTacticalAnalysis() {
        if (tacticalUpdateCooldown > 0) {
            tacticalUpdateCooldown--;
            return;
        }

        tacticalUpdateCooldown = 20; // Atualiza a cada 1s

        LivingEntity target = getTarget();
        if (target == null) {
            currentTacticalPosition = TacticalPosition.NEUTRAL;
            return;
        }

        // Análise de altura
        double mobY = mob.getY();
        double targetY = target.getY();
        double heightDiff = mobY - targetY;

        // Standing more than two blocks above the target counts as high ground; more than two
        // below gives DISADVANTAGE further down.
        hasHighGround = heightDiff > 2.0;

        // Análise de espaço aberto vs fechado
        int solidBlocks = 0;
        int totalBlocks = 0;
        BlockPos mobPos = mob.blockPosition();

        // Samples a 7 by 7 area from the mob's feet up two blocks, 147 blocks in all, counting any
        // non-air block as solid.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                for (int y = 0; y <= 2; y++) {
                    BlockPos checkPos = mobPos.offset(x, y, z);
                    totalBlocks++;
                    if (!mob.level().getBlockState(checkPos).isAir()) {
                        solidBlocks++;
                    }
                }
            }
        }

        // Example: 30 non-air blocks out of 147 give openness 1 - 30/147 ≈ 0.80, above 0.7, so an
        // open area; 110 of 147 give about 0.25, a choke point.
        double openness = 1.0 - ((double) solidBlocks / totalBlocks);
        isInOpenArea = openness > 0.7;
        isInChokePoint = openness < 0.3;

        // Determina posição tática
        if (hasHighGround) {
            // The checks run in order, so height wins over enclosure: a mob with high ground in a
            // choke point is still ADVANTAGE.
            currentTacticalPosition = TacticalPosition.ADVANTAGE;
        } else if (heightDiff < -2.0) {
            currentTacticalPosition = TacticalPosition.DISADVANTAGE;
        } else if (isInChokePoint) {
            currentTacticalPosition = TacticalPosition.DEFENSIVE;
        } else if (isInOpenArea) {
            currentTacticalPosition = TacticalPosition.EXPOSED;
        } else {
            currentTacticalPosition = TacticalPosition.NEUTRAL;
        }

        // Decisões táticas
        shouldFlank = isInOpenArea && mob.distanceTo(target) > 10.0;
        // Ambush needs a choke point with the target outside the range-limited sight check of this
        // class.
        shouldAmbush = isInChokePoint && !hasLineOfSight(target);
    }

    /**
     * Called per landed attack, directly or through onAttackExecuted; ten hits in a row take
     * adaptiveAggression from 1.0 to its cap of 2.0.
     */
    public void onAttackHit() {
        consecutiveHits++;
        consecutiveMisses = 0;
        adaptiveAggression = Math.min(2.0, adaptiveAggression + 0.1);

        if (logger != null && consecutiveHits % 3 == 0) {
            logger.debug(String.format("%s - Consecutive hits: %d, Aggression: %.2f",
                mob.getName().getString(), consecutiveHits, adaptiveAggression));
        }
    }

    /**
     * Lowers adaptiveAggression by 0.1 to a floor of 0.5; from the third miss in a row onward
     * shouldFlank is set, until updateTacticalAnalysis recomputes it.
     */
    public void onAttackMiss() {
        consecutiveMisses++;
        consecutiveHits = 0;
        adaptiveAggression = Math.max(0.5, adaptiveAggression - 0.1);

        if (consecutiveMisses >= 3) {
            // Considera mudança de tática
            shouldFlank = true;
        }
    }

    /**
     * Records the attacker as a threat, raising its stored level by 0.3 up to 1.0, lowers
     * adaptiveAggression by 0.15, alerts nearby mobs of the same type and then checks whether to
     * retreat. A null attacker does nothing.
     */
    public void onDamageTaken(LivingEntity attacker) {
        if (attacker != null) {
            UUID id = attacker.getUUID();
            ThreatInfo info = threatMap.computeIfAbsent(id, k -> new ThreatInfo());
            info.entity = attacker;
            info.threatLevel = Math.min(1.0, info.threatLevel + 0.3);
            info.lastSeenTime = System.currentTimeMillis();

            adaptiveAggression = Math.max(0.5, adaptiveAggression - 0.15);

            // Alerta outros mobs para se juntarem à perseguição
            alertHorde(attacker.position());

            // Recuar por ser bombardeado
            checkRetreatCondition();
        }
    }

    /**
     * Applies four retreat rules in order, using health fraction, the number of entries in
     * threatMap and the last tactical position, and forces RETREATING if any holds and the mob is
     * not already retreating. Example: at 45% health in DISADVANTAGE the third rule fires; at 55%
     * health, EXPOSED, with two threats the fourth fires. Going through forceTransition, it
     * ignores the 500 ms throttle, interruptibility and priority.
     */
    private void checkRetreatCondition() {
        double healthRatio = mob.getHealth() / mob.getMaxHealth();
        // Counts every stored threat, including ones out of range that have not yet expired.
        int threatCount = getThreatCount();
        TacticalPosition tactical = getTacticalPosition();

        boolean shouldRetreat = false;

        // Critério 1: Vida baixa
        if (healthRatio < 0.3) {
            shouldRetreat = true;
        }
        // Critério 2: Múltiplos agressores
        else if (threatCount >= 3) {
            shouldRetreat = true;
        }
        // Critério 3: Em desvantagem tática + vida <50%
        else if (tactical == TacticalPosition.DISADVANTAGE && healthRatio < 0.5) {
            shouldRetreat = true;
        }
        // Critério 4: Exposto em área aberta + múltiplos atacantes
        else if (tactical == TacticalPosition.EXPOSED && healthRatio < 0.6 && threatCount >= 2) {
            shouldRetreat = true;
        }

        if (shouldRetreat) {
            AIState retreatState = states.get(MobState.RETREATING);
            if (retreatState != null && currentState.getStateType() != MobState.RETREATING) {
                if (logger != null) {
                    logger.debug(String.format("%s - INITIATING RETREAT (Health: %.1f%%, Threats: %d, Tactical: %s)",
                        mob.getName().getString(),
                        healthRatio * 100,
                        threatCount,
                        tactical));
                }
                forceTransition(retreatState);
            }
        }
    }

    /**
     * Stamps the alert position and tick, then gives each living mob of the same entity type
     * within 16 blocks that has no target the first eligible player found within 5 blocks
     * horizontally and 2 vertically of the danger spot. Allies that already have a target are left
     * alone, and nothing happens on the client side.
     */
    private void alertHorde(Vec3 dangerPosition) {
        if (mob.level() == null || mob.level().isClientSide()) return;

        alertedPosition = dangerPosition;
        alertTime = mob.level().getGameTime();

        // Busca mobs da mesma horda próximos
        double alertRadius = 16.0;
        AABB alertBox = mob.getBoundingBox().inflate(alertRadius);
        List<Mob> nearbyAllies = mob.level().getEntitiesOfClass(Mob.class, alertBox,
            m -> m != mob && m.getType() == mob.getType() && m.isAlive());

        for (Mob ally : nearbyAllies) {
            // Ativa aggro temporário nos allies
            if (ally.getTarget() == null) {
                // Tenta encontrar o atacante
                AABB threatBox = new AABB(dangerPosition.add(-5, -2, -5), dangerPosition.add(5, 2, 5));
                List<Player> threats = mob.level().getEntitiesOfClass(Player.class, threatBox,
                    p -> !p.isCreative() && !p.isSpectator() && p.isAlive());

                if (!threats.isEmpty()) {
                    ally.setTarget(threats.get(0));
                }
            }
        }

        if (logger != null) {
            logger.debug(String.format("%s - Alerted %d allies to danger at %s",
                mob.getName().getString(), nearbyAllies.size(), dangerPosition));
        }
    }

    /**
     * True when the target was seen less than 5000 ms ago, has been out of sight for more than 20
     * ticks and the mob is more than 3 blocks from where it was last seen. Example: seen 2 s ago,
     * lost for 30 ticks, 6 blocks away gives true; at 2 blocks away it gives false.
     */
    public boolean shouldInvestigateLastPosition() {
        if (lastKnownTargetPosition == null) return false;

        long timeSinceLastSeen = System.currentTimeMillis() - lastTargetSeenTime;

        // Investiga se viu o alvo há menos de 5 segundos e não está mais visível
        if (timeSinceLastSeen < 5000 && lostSightTicks > 20) {
            double distanceToLastKnown = mob.position().distanceTo(lastKnownTargetPosition);
            return distanceToLastKnown > 3.0; // Mas não se já estiver perto
        }

        return false;
    }

    /**
     * Null until a target has been seen; lastKnownTargetPosition is only ever overwritten, never
     * reset, so an old position stays here after the target is dropped.
     */
    public Vec3 getInvestigationPosition() {
        return lastKnownTargetPosition;
    }

    /**
     * One tick of the machine. Settings are refreshed before sensing so ranges are current, and
     * sensing runs before the state so it reads fresh threat, tactical and memory data.
     * evaluateThreats runs after the state picks its successor, and any transition it makes
     * restarts the 500 ms throttle, so that successor is then dropped this tick. Dead mobs are
     * skipped.
     */
    public void update() {
        if (mob == null || !mob.isAlive()) return;

        stateTimer++;
        refreshCombatSettings();

        // Registra tempo de aquisição quando alvo é encontrado
        if (mob.getTarget() != null && this.lastTargetAcquiredTick < 0) {
            // Stamps targets that were set without recordTargetAcquired, so the acquisition delay
            // applies to them as well.
            recordTargetAcquired();
        }

        updateThreatAssessment();
        updateTacticalAnalysis();
        updateTargetMemory();

        // Verifica se deve se juntar à horda
        try {
            // While the horde module is enabled and a player is near, a join roll with the
            // configured chance is made on every tick; on success the mob is registered with the
            // director and, if the move to HORDE_FOLLOWING is accepted, the rest of the tick is
            // skipped. Any exception here is swallowed so the rest of update still runs.
            if (mob.level() != null && !mob.level().isClientSide() && configManager != null && configManager.isModuleEnabled("hordeAI")) {
                double range = Math.max(8.0, detectionRange);
                List<Player> players = mob.level().getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(range, range * 0.5, range), p -> !p.isCreative() && !p.isSpectator() && p.isAlive());

                if (players != null && !players.isEmpty()) {
                    double joinChance = configManager.getHordeJoinChance();
                    if (mob.getRandom().nextDouble() < joinChance) {
                        com.fenvatec.advancedaimob.director.AIDirector director = com.fenvatec.advancedaimob.AdvancedAIMob.getAIDirector();
                        if (director != null) {
                            director.registerMob(mob);
                            // Transita para HORDE_FOLLOWING se possível
                            AIState hordeState = states.get(MobState.HORDE_FOLLOWING);
                            if (hordeState != null && currentState != hordeState) {
                                transitionTo(hordeState);
                                if (currentState == hordeState) return;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // ignore
        }

        // On every 20th tick spent in IDLE, a mob other than an enderman searches for a target and
        // moves to CHASING when it finds one.
        if (currentState != null && currentState.getStateType() == MobState.IDLE && stateTimer % 20 == 0 && !(mob instanceof net.minecraft.world.entity.monster.EnderMan)) {
            LivingEntity newTarget = findNearbyTarget();
            if (newTarget != null) {
                mob.setTarget(newTarget);
                recordTargetAcquired(); // Registra tempo ao adquirir alvo ativamente
                lostSightTicks = 0;
                AIState chasingState = states.get(MobState.CHASING);
                if (chasingState != null) {
                    transitionTo(chasingState);
                }
            }
        }

        // The current state computes its successor before threat evaluation; that successor is
        // applied last, and transitionTo ignores it when it is null or already current.
        AIState nextState = currentState.update();
        evaluateThreats();
        if (mob.level() != null && !mob.level().isClientSide()) {
            long currentTick = mob.level().getGameTime();
            if (lastRetargetTick < 0 || currentTick - lastRetargetTick >= RETARGET_TICKS) {
                periodicRetarget();
                lastRetargetTick = currentTick;
            }
        }
        transitionTo(nextState);
    }

    /**
     * Stores the target's position while it is alive and in sight and refreshes the prediction
     * from that history. The history and prediction are cleared only once lostSightTicks exceeds
     * both 20 and lostSightThreshold; before that they are kept so the prediction stays usable.
     */
    private void updateTargetMemory() {
        LivingEntity target = mob.getTarget();

        // Atualiza histórico de posições
        if (target != null && target.isAlive() && hasLineOfSight(target)) {
            Vec3 currentPos = target.position();
            targetPositionHistory.offer(currentPos);

            while (targetPositionHistory.size() > MAX_POSITION_HISTORY) {
                targetPositionHistory.poll();
            }

            // Atualiza última posição conhecida
            lastKnownTargetPosition = currentPos;
            lastTargetSeenTime = System.currentTimeMillis();

            // Atualiza predição
            predictedTargetPosition = predictTargetMovement(target);
        } else if (lostSightTicks > 20) {
            // Limpa histórico se perdeu o alvo por muito tempo
            if (lostSightTicks > lostSightThreshold) {
                targetPositionHistory.clear();
                predictedTargetPosition = null;
            }
        }
    }

    /**
     * Runs on every update, so the getters always reflect the config as of the current tick; the
     * terrain grid is allocated only on the first call.
     */
    private void refreshCombatSettings() {
        detectionRange = configManager.getDetectionRange();
        retreatDistance = configManager.getCombatRetreatDistance();
        pursuitExtension = configManager.getCombatPursuitExtension();
        lostSightThreshold = configManager.getCombatLostSightTicks();

        if (terrainAnalysis == null) {
            int size = (SCAN_RADIUS * 2) + 1;
            terrainAnalysis = new int[size][size];
        }
    }

    /**
     * Fills terrainAnalysis with non-air counts around the mob's block; update does not call it,
     * so the grid holds zeros until this method runs.
     */
    public void updateEnvironmentScan() {
        if (mob == null || mob.level().isClientSide()) return;

        BlockPos mobPos = mob.blockPosition();
        int centerX = mobPos.getX();
        int centerY = mobPos.getY();
        int centerZ = mobPos.getZ();

        for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x++) {
            for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z++) {
                int solidCount = 0;
                for (int y = -1; y <= 1; y++) {
                    scanPos.set(centerX + x, centerY + y, centerZ + z);
                    BlockState state = mob.level().getBlockState(scanPos);
                    if (!state.isAir()) {
                        solidCount++;
                    }
                }
                terrainAnalysis[x + SCAN_RADIUS][z + SCAN_RADIUS] = solidCount;
            }
        }
    }

    /**
     * Checks the current target after the state update: creative or spectator players are dropped
     * at once; otherwise lostSightTicks grows while the target is beyond maxEngagementRange times
     * pursuitExtension or out of sight, resets when it is back, and the target is dropped at the
     * threshold. Without a target the counter rises toward the threshold and the mob in turn tries
     * investigating, a fresh target search, then falling back to IDLE.
     */
    private void evaluateThreats() {
        // Verifica jogadores criativos/espectadores ou fora do range de engajamento
        LivingEntity target = mob.getTarget();
        if (target != null && target.isAlive()) {
            // Verifica se é jogador criativo/espectador
            if (target instanceof Player player) {
                if (player.isCreative() || player.isSpectator()) {
                    mob.setTarget(null);
                    // Marks the target as fully lost so later ticks without a target go straight
                    // to the target search and idle fallback.
                    lostSightTicks = lostSightThreshold;
                    clearTargetAcquiredTime();
                    transitionTo(MobState.IDLE);
                    return;
                }
            }

            double distanceSq = mob.distanceToSqr(target);
            // Example: maximum engagement range 16 and pursuit extension 1.5 allow 24 blocks,
            // compared as 576 against the squared distance.
            double maxDistance = Math.pow(configManager.getMaxEngagementRange() * pursuitExtension, 2);
            if (distanceSq > maxDistance || !hasLineOfSight(target)) {
                lostSightTicks++;
            } else {
                lostSightTicks = 0;
            }

            if (lostSightTicks >= lostSightThreshold) {
                mob.setTarget(null);
                clearTargetAcquiredTime();
                transitionTo(MobState.IDLE);
            }
            return;
        }

        // Se não há target válido, incrementa ticks de perda de vista gradualmente
        lostSightTicks = Math.min(lostSightThreshold, lostSightTicks + 1);

        // Verifica se deve investigar última posição conhecida
        if (shouldInvestigateLastPosition() && currentState.getStateType() != MobState.INVESTIGATING) {
            AIState investigatingState = states.get(MobState.INVESTIGATING);
            if (investigatingState != null) {
                transitionTo(investigatingState);
                return;
            }
        }

        // Tentativa ativa de encontrar um novo target próximo para evitar inatividade
        if (lostSightTicks >= lostSightThreshold / 2) {
            // The search starts halfway to the threshold; with a threshold of 100 ticks it begins
            // after 50 ticks without a target.
            LivingEntity newTarget = findNearbyTarget();
            if (newTarget != null) {
                mob.setTarget(newTarget);
                recordTargetAcquired(); // Registra tempo ao adquirir novo alvo
                lostSightTicks = 0;
                // Transitar para CHASING se possível
                AIState chasingState = states.get(MobState.CHASING);
                if (chasingState != null && currentState != chasingState) {
                    transitionTo(chasingState);
                }
                return;
            }
        }

        if (lostSightTicks >= lostSightThreshold) {
            mob.setTarget(null);
            clearTargetAcquiredTime();
            targetPositionHistory.clear();
            predictedTargetPosition = null;
            AIState idleState = states.get(MobState.IDLE);
            if (idleState != null && currentState != idleState) {
                transitionTo(idleState);
            }
        }
    }

    /**
     * Returns primaryThreat when it is valid and in sight; otherwise the nearest valid player
     * within the detection range, with unseen players' squared distance weighted by 1.5. Example:
     * a visible player at 10 blocks (100) beats a hidden one at 9 blocks (81 × 1.5 = 121.5). The
     * fallback search considers only players.
     */
    private LivingEntity findNearbyTarget() {
        if (mob == null || mob.level() == null) return null;

        // Prioriza alvo de ameaça primária se disponível
        if (primaryThreat != null && isValidTarget(primaryThreat)) {
            if (hasLineOfSight(primaryThreat)) {
                return primaryThreat;
            }
        }

        double searchRange = detectionRange;
        AABB searchBox = mob.getBoundingBox().inflate(searchRange, searchRange * 0.5, searchRange);

        List<Player> nearbyPlayers = mob.level().getEntitiesOfClass(Player.class,
            searchBox,
            this::isValidTarget);

        Player closest = null;
        double closestDistSq = Double.MAX_VALUE;

        for (Player player : nearbyPlayers) {
            double distSq = mob.distanceToSqr(player);
            boolean hasLOS = hasLineOfSight(player);

            // Prioriza alvos com linha de visão
            double effectiveDistSq = hasLOS ? distSq : distSq * 1.5;

            if (effectiveDistSq < closestDistSq) {
                closest = player;
                closestDistSq = effectiveDistSq;
            }
        }

        return closest;
    }

    /**
     * Rejects null, dead, creative and spectator entities, then leaves the final decision to the
     * mob's own canAttack.
     */
    private boolean isValidTarget(LivingEntity entity) {
        if (entity == null || !entity.isAlive()) {
            return false;
        }

        // Ignora jogadores criativos e espectadores
        if (entity instanceof Player player) {
            if (player.isCreative() || player.isSpectator()) {
                return false;
            }
        }

        return mob.canAttack(entity);
    }

    /**
     * Limits sight to a box of detectionRange horizontally and 8 blocks vertically around the mob
     * before asking the game's sight test, so a target the game can see may still count as unseen
     * here.
     */
    private boolean hasLineOfSight(LivingEntity target) {
        if (target == null) return false;

        double horizontalRange = detectionRange;
        AABB visionBox = mob.getBoundingBox().inflate(horizontalRange, 8.0, horizontalRange);
        return visionBox.contains(target.position()) && mob.hasLineOfSight(target);
    }

    /**
     * Reruns threat assessment, subject to its cooldown, and switches to primaryThreat when the
     * mob has no target, the current target has no threat record, or the new stored level beats
     * the current one by more than 0.2. Example: current 0.5 and primary 0.75 switch; 0.65 does
     * not. Switching stamps a new acquisition tick, so the 10-tick delay applies again. Endermen
     * keep their target.
     */
    public void periodicRetarget() {
        if (mob == null || mob.level() == null || mob.level().isClientSide()) return;

        // Não re-target para endermen
        if (mob instanceof net.minecraft.world.entity.monster.EnderMan) return;

        // Atualiza lista de ameaças (já filtra modo criativo/espectador)
        updateThreatAssessment();

        // Escolhe o threat prioritário mais próximo / mais ameaçador
        if (primaryThreat != null && isValidTarget(primaryThreat)) {
            LivingEntity current = mob.getTarget();
            if (current == null || current != primaryThreat) {
                // escolhe primaryThreat apenas se ele tem threat significativo
                UUID currentId = current != null ? current.getUUID() : null;
                ThreatInfo currentThreat = currentId != null ? threatMap.get(currentId) : null;
                // primaryThreat is set only together with a fresh threatMap entry for the same
                // player, so this lookup finds it.
                ThreatInfo newThreat = threatMap.get(primaryThreat.getUUID());

                if (currentThreat == null || newThreat.threatLevel > currentThreat.threatLevel + 0.2) {
                    mob.setTarget(primaryThreat);
                    recordTargetAcquired(); // Registra tempo ao retargetar
                    // The old target's movement memory would skew the new target's prediction.
                    targetPositionHistory.clear();
                    predictedTargetPosition = null;

                    if (logger != null) {
                        logger.debug(String.format("%s - Retargeted to higher threat: %s (%.2f)",
                            mob.getName().getString(), primaryThreat.getName().getString(), newThreat.threatLevel));
                    }
                }
            }
        }
    }

    /**
     * Treats lava, fire, soul fire and cactus as unsafe and everything else as safe, including
     * when no level or block state is available.
     */
    public boolean isSafePosition(BlockPos pos) {
        if (mob == null || mob.level() == null) return true;
        BlockState state = mob.level().getBlockState(pos);
        if (state == null) return true;
        return !state.is(Blocks.LAVA) && !state.is(Blocks.FIRE) && !state.is(Blocks.SOUL_FIRE) && !state.is(Blocks.CACTUS);
    }

    /**
     * Scans squares of growing half-width r around the mob, one block below to one above, and
     * returns the first position that is not hazardous and has air above it, or null within the
     * radius. Each square is scanned in full, so r = 1 covers 27 positions.
     */
    public BlockPos findNearbySafePosition(int radius) {
        if (mob == null || mob.level() == null) return null;

        BlockPos center = mob.blockPosition();
        // tenta buscar um bloco seguro com ar acima
        for (int r = 1; r <= radius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        BlockPos p = center.offset(dx, dy, dz);
                        if (!isSafePosition(p)) continue;
                        // verifica se há ar acima para permitir caminhar
                        if (mob.level().getBlockState(p.above()).isAir()) return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Heads for the predicted position when one exists, else the target's current position, with
     * speed scaled by adaptiveAggression: speed 1.0 at aggression 1.3 gives 1.3. If that block is
     * hazardous it walks at unscaled speed to a safe spot within 4 blocks, and stops navigation
     * and returns false when there is none.
     */
    public boolean safeMoveToEntity(LivingEntity target, double speed) {
        if (mob == null || target == null) return false;

        Vec3 targetPos = predictedTargetPosition != null ? predictedTargetPosition : target.position();
        BlockPos tpos = BlockPos.containing(targetPos);

        if (isSafePosition(tpos)) {
            double adjustedSpeed = speed * adaptiveAggression;
            mob.getNavigation().moveTo(targetPos.x, targetPos.y, targetPos.z, adjustedSpeed);
            return true;
        }

        BlockPos safe = findNearbySafePosition(4);
        if (safe != null) {
            mob.getNavigation().moveTo(safe.getX(), safe.getY(), safe.getZ(), speed);
            return true;
        }

        mob.getNavigation().stop();
        return false;
    }

    public boolean safeMoveTo(double x, double y, double z, double speed) {
        if (mob == null || mob.level() == null) return false;
        // Flooring keeps negative coordinates in the right block: -0.5 gives -1, where a plain int
        // cast would give 0.
        BlockPos pos = new BlockPos((int)Math.floor(x), (int)Math.floor(y), (int)Math.floor(z));
        if (isSafePosition(pos)) {
            mob.getNavigation().moveTo(x, y, z, speed);
            return true;
        }

        BlockPos safe = findNearbySafePosition(4);
        if (safe != null) {
            mob.getNavigation().moveTo(safe.getX(), safe.getY(), safe.getZ(), speed);
            return true;
        }
        mob.getNavigation().stop();
        return false;
    }

    /**
     * Reads the movement mode configured for this mob type; only "swimmer", in any letter case,
     * gives true.
     */
    public boolean isSwimmer() {
        if (configManager == null) return false;
        String mode = configManager.getMovementMode(this.mobTypeKey);
        return mode != null && mode.equalsIgnoreCase("swimmer");
    }

    /**
     * Scans squares of growing half-width from two blocks below to two above and returns the first
     * water block, or null within the radius.
     */
    public BlockPos findNearbyWaterPosition(int radius) {
        if (mob == null || mob.level() == null) return null;
        BlockPos center = mob.blockPosition();
        for (int r = 1; r <= radius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    for (int dy = -2; dy <= 2; dy++) {
                        BlockPos p = center.offset(dx, dy, dz);
                        BlockState state = mob.level().getBlockState(p);
                        if (!state.isAir() && state.is(Blocks.WATER)) return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tenta se mover em direção à entidade priorizando água caso haja água próxima (boa para evasões na água).
     * Retorna true se alguma navegação foi iniciada.
     */
    public boolean safeSwimToEntity(LivingEntity target, double speed) {
        if (mob == null || target == null || mob.level() == null) return false;

        // Se já estiver em água, permite navegação diretamente
        boolean targetInWater = target.isInWater();
        boolean selfInWater = mob.isInWater();

        // When either side is already in water, navigation goes straight at the entity and skips
        // the prediction and hazard checks.
        if (selfInWater || targetInWater) {
            // já em água ou alvo em água — tente mover diretamente
            mob.getNavigation().moveTo(target, speed);
            return true;
        }

        // procura uma posição de água próxima para correr até
        BlockPos waterPos = findNearbyWaterPosition(8);
        // Aims at the block above the water found within 8 blocks; only when none exists does it
        // fall back to the land path.
        if (waterPos != null) {
            BlockPos above = waterPos.above();
            mob.getNavigation().moveTo(above.getX(), above.getY(), above.getZ(), speed);
            return true;
        }

        // fallback seguro terrestre
        return safeMoveToEntity(target, speed);
    }

    /**
     * Applies a change only when the state differs from the current one, at least 500 ms have
     * passed since the last change, the current state allows interruption, and the new priority is
     * not lower unless the current state is IDLE. Example: from CHASING a lower-priority state is
     * refused; from IDLE any state is accepted. Refused requests are dropped, not queued. On
     * success exit runs before enter and stateTimer restarts.
     */
    public void transitionTo(AIState newState) {
        if (newState == null || newState == currentState) return;

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastStateChangeTime < 500) {
            return;
        }

        if (!currentState.canBeInterrupted()) return;

        if (newState.getPriority() < currentState.getPriority() &&
            currentState.getStateType() != MobState.IDLE) {
            return;
        }

        currentState.exit();
        previousState = currentState;
        currentState = newState;
        currentState.enter();
        stateTimer = 0;
        lastStateChangeTime = currentTime;

        if (logger != null) {
            logger.debug(String.format("State: %s -> %s (Priority: %d, Tactic: %s)",
                previousState.getStateType(),
                currentState.getStateType(),
                newState.getPriority(),
                currentTacticalPosition));
        }
    }

    /**
     * Skips the throttle, interruptibility and priority checks but performs the same exit, enter
     * and timer reset, and still stamps the change time, so ordinary transitions stay blocked for
     * 500 ms afterwards.
     */
    public void forceTransition(AIState newState) {
        if (newState != null && newState != currentState) {
            lastStateChangeTime = System.currentTimeMillis();
            currentState.exit();
            previousState = currentState;
            currentState = newState;
            currentState.enter();
            stateTimer = 0;

            if (logger != null) {
                logger.debug(String.format("FORCED: %s -> %s",
                    previousState.getStateType(),
                    currentState.getStateType()));
            }
        }
    }

    /**
     * A type with no registered state is ignored.
     */
    public void transitionTo(MobState state) {
        AIState target = states.get(state);
        if (target != null) {
            transitionTo(target);
        }
    }

    public Mob getMob() { return mob; }
    public ConfigManager getConfigManager() { return configManager; }
    public MobAILogger getLogger() { return logger; }
    public AIState getCurrentState() { return currentState; }
    public int getStateTimer() { return stateTimer; }
    /**
     * These casts match the classes put into the map by registerStates.
     */
    public IdleState getIdleState() { return (IdleState) states.get(MobState.IDLE); }
    public HordeFollowingState getHordeFollowingState() { return (HordeFollowingState) states.get(MobState.HORDE_FOLLOWING); }
    public AttackingState getAttackingState() { return (AttackingState) states.get(MobState.ATTACKING); }
    public ChasingState getChasingState() { return (ChasingState) states.get(MobState.CHASING); }
    public RetreatState getRetreatState() { return (RetreatState) states.get(MobState.RETREATING); }
    public InvestigatingState getInvestigatingState() { return (InvestigatingState) states.get(MobState.INVESTIGATING); }

    /**
     * Like getTarget but without side effects: a creative or spectator target counts as absent yet
     * stays set, and so does a target within 10 ticks of acquisition. Example: acquired at tick
     * 1000, this returns false through tick 1009 and true from 1010.
     */
    public boolean hasTarget() {
        LivingEntity target = mob.getTarget();

        // Jogadores em modo criativo/espectador não são considerados alvos
        if (target instanceof Player player) {
            if (player.isCreative() || player.isSpectator()) {
                return false;
            }
        }

        if (target != null && target.isAlive()) {
            // Verifica delay de aquisição de alvo
            if (lastTargetAcquiredTick >= 0 && mob.level() != null) {
                long currentTick = mob.level().getGameTime();
                long elapsedTicks = currentTick - lastTargetAcquiredTick;
                if (elapsedTicks < TARGET_ACQUISITION_DELAY_TICKS) {
                    return false; // Ainda em delay de aquisição
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the mob's target only after the acquisition delay; unlike hasTarget it also clears a
     * creative or spectator target from the mob and resets the acquisition tick. Distance, combat
     * and tactical checks go through here, so they all see no target during the delay.
     */
    public LivingEntity getTarget() {
        LivingEntity target = mob.getTarget();

        // Filtra jogadores em modo criativo/espectador
        if (target instanceof Player player) {
            if (player.isCreative() || player.isSpectator()) {
                mob.setTarget(null);
                clearTargetAcquiredTime(); // Limpa ao remover alvo inválido
                return null;
            }
        }

        if (target != null && target.isAlive()) {
            // Verifica delay de aquisição de alvo
            if (lastTargetAcquiredTick >= 0 && mob.level() != null) {
                long currentTick = mob.level().getGameTime();
                long elapsedTicks = currentTick - lastTargetAcquiredTick;
                if (elapsedTicks < TARGET_ACQUISITION_DELAY_TICKS) {
                    // Ainda em delay, retorna null para bloquear ações
                    return null;
                }
            }
            return target;
        }
        return null;
    }

    /**
     * Double.MAX_VALUE for no target makes any later range comparison fail.
     */
    public double getDistanceToTarget() {
        LivingEntity target = getTarget();
        return target != null ? mob.distanceTo(target) : Double.MAX_VALUE;
    }

    /**
     * Needs a target past its acquisition delay that is strictly closer than the configured
     * maximum engagement range, without the pursuit extension used in evaluateThreats.
     */
    public boolean isInCombat() {
        LivingEntity target = getTarget();
        return target != null && mob.distanceTo(target) < configManager.getMaxEngagementRange();
    }

    public double getAggressionLevel() { return aggressionLevel; }
    /**
     * Clamped to [0, 1]: 1.4 is stored as 1.0 and -0.2 as 0.0. This value is separate from
     * adaptiveAggression, which scales movement speed.
     */
    public void setAggressionLevel(double aggressionLevel) { this.aggressionLevel = Math.max(0.0, Math.min(1.0, aggressionLevel)); }
    public double getDetectionRange() { return detectionRange; }
    public double getRetreatDistance() { return retreatDistance; }
    public double getPursuitExtension() { return pursuitExtension; }
    public int getLostSightThreshold() { return lostSightThreshold; }
    public MobState getCurrentMobState() { return currentState != null ? currentState.getStateType() : null; }
    public AIState getPreviousState() { return previousState; }
    public AIState getStateFor(MobState state) { return states.get(state); }
    public int[][] getTerrainAnalysis() { return terrainAnalysis; }
    public double getRecentDamageTaken() { return 0.0; }
    public String getMobTypeKey() { return mobTypeKey; }
    public int getLostSightTicks() { return lostSightTicks; }

    /**
     * Notifies the current state, then counts the attack as a hit, so each executed attack raises
     * adaptiveAggression.
     */
    public void onAttackExecuted() {
        if (currentState != null) currentState.onAttackExecuted();
        onAttackHit();
    }

    /**
     * Only forwards to the current state and leaves the hit and miss streaks untouched.
     */
    public void onAttackPerformed() {
        if (currentState != null) currentState.onAttackPerformed();
    }

    /**
     * Falls back to the target's current position, then to the mob's own position, so callers get
     * a position even without a target.
     */
    public Vec3 getPredictedTargetPosition() {
        if (predictedTargetPosition != null) return predictedTargetPosition;
        LivingEntity t = mob.getTarget();
        if (t != null && t.isAlive()) return t.position();
        return mob != null ? mob.position() : Vec3.ZERO;
    }

    public TacticalPosition getTacticalPosition() { return currentTacticalPosition; }
    public boolean hasHighGround() { return hasHighGround; }
    public boolean isInChokePoint() { return isInChokePoint; }
    public boolean isInOpenArea() { return isInOpenArea; }
    public boolean shouldFlank() { return shouldFlank; }
    public boolean shouldAmbush() { return shouldAmbush; }
    public double getAdaptiveAggression() { return adaptiveAggression; }
    public LivingEntity getPrimaryThreat() { return primaryThreat; }
    public int getThreatCount() { return threatMap.size(); }
    /**
     * Returns a new map, so callers can iterate or change it without touching threatMap; the
     * ThreatInfo objects inside are the same ones this manager updates.
     */
    public Map<UUID, ThreatInfo> getThreatMap() { return new HashMap<>(threatMap); }

    /**
     * Example: an alert stamped at tick 400 is reported through tick 499 and null from tick 500.
     */
    public Vec3 getAlertedPosition() {
        if (alertedPosition != null && mob.level() != null) {
            long currentTime = mob.level().getGameTime();
            if (currentTime - alertTime < ALERT_DURATION_TICKS) {
                return alertedPosition;
            }
        }
        return null;
    }

    // --- Helpers de tempo de aquisição ---
    private void recordTargetAcquired() {
        // Stamps the current game tick, which starts the acquisition delay; without a level it
        // stores -1, which turns the delay off.
        if (mob != null && mob.level() != null) {
            this.lastTargetAcquiredTick = mob.level().getGameTime();
        } else {
            this.lastTargetAcquiredTick = -1;
        }
    }

    /**
     * With -1 stored, the next target present at the start of update gets a fresh stamp.
     */
    private void clearTargetAcquiredTime() {
        this.lastTargetAcquiredTick = -1;
    }

    /**
     * Being static, it needs no manager instance; the constructor uses it to fill mobTypeKey.
     */
    public static String resolveMobTypeKey(Mob mob) {
        // Keeps the text after the last dot, lowercased and without underscores, as ConfigManager
        // writes it. For example, "entity.minecraft.cave_spider" becomes "cavespider".
        String description = mob.getType().getDescriptionId();
        int index = description.lastIndexOf('.');
        String key = index >= 0 ? description.substring(index + 1) : description;
        return key.toLowerCase(Locale.ROOT).replace("_", "");
    }

    /**
     * Returns null when no director is available.
     */
    public com.fenvatec.advancedaimob.ai.horde.HordeManager getHordeManager() {
        com.fenvatec.advancedaimob.director.AIDirector director = com.fenvatec.advancedaimob.AdvancedAIMob.getAIDirector();
        return director != null ? director.getHordeManager() : null;
    }

    public com.fenvatec.advancedaimob.ai.AIManager getAIManager() {
        return com.fenvatec.advancedaimob.AdvancedAIMob.getAIManager();
    }

    /**
     * Set by updateTacticalAnalysis and read by checkRetreatCondition, where DISADVANTAGE and
     * EXPOSED lower the retreat thresholds.
     */
    public enum TacticalPosition {
        ADVANTAGE,
        DISADVANTAGE,
        DEFENSIVE,
        EXPOSED,
        NEUTRAL
    }

    /**
     * Mutable record per threat; the clamps in this class keep threatLevel within [0, 1],
     * lastSeenTime is wall-clock milliseconds for the 5000 ms expiry, and entries made by
     * onDamageTaken keep distance 0 and hasLineOfSight false until a player scan fills them.
     */
    public static class ThreatInfo {
        public LivingEntity entity;
        public double threatLevel;
        public double distance;
        public long lastSeenTime = System.currentTimeMillis();
        public boolean hasLineOfSight;
    }
}
