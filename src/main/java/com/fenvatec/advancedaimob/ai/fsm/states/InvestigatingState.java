package com.fenvatec.advancedaimob.ai.fsm.states;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * ESTADO INVESTIGANDO - Mob vai investigar um Ponto de Interesse.
 *
 * Comportamento:
 * - Move-se lentamente para a área de interesse
 * - Verifica se há inimigos na região
 * - Se encontrar alvo → transiciona para ATACANDO
 * - Se não encontrar nada após investigar → volta para IDLE (desiste)
 */
public class InvestigatingState extends AIState {

    // Configurações de investigação
    private Vec3 investigationTarget;
    private int investigationTimer;
    private int searchPhase;
    private List<Vec3> searchPoints;
    private int currentSearchPointIndex;
    private boolean hasReachedTarget;

    // Configurações
    private static final int MAX_INVESTIGATION_TIME = 200; // 10 segundos
    private static final double ARRIVAL_THRESHOLD = 2.0; // Distância para considerar que chegou
    private static final double SEARCH_RADIUS = 8.0; // Raio de busca ao redor do ponto de interesse
    private static final int SEARCH_POINTS_COUNT = 8; // Quantos pontos verificar
    private static final double INVESTIGATION_SPEED = 1.0; // Velocidade lenta durante investigação

    // Fases de investigação
    private static final int PHASE_MOVE_TO_TARGET = 0;
    private static final int PHASE_SEARCH_AREA = 1;
    private static final int PHASE_GIVE_UP = 2;

    /**
     * The list is created once and reused; enter() refills it and exit() clears it.
     */
    public InvestigatingState(StateManager stateManager) {
        super(stateManager);
        this.searchPoints = new ArrayList<>();
    }

    @Override
    public void enter() {
        Mob mob = stateManager.getMob();
        // The position is read only on entry, so later changes to it are not seen until the state
        // is entered again.
        investigationTarget = stateManager.getInvestigationPosition();

        // With no position this returns before the timer, phase and search points are reset, and
        // before any movement is started.
        if (investigationTarget == null) {
            if (stateManager.getLogger() != null) {
                stateManager.getLogger().debug(mob.getName().getString() +
                        " - No investigation target, returning to IDLE");
            }
            return;
        }

        // Reseta timers e dados
        investigationTimer = 0;
        searchPhase = PHASE_MOVE_TO_TARGET;
        hasReachedTarget = false;
        currentSearchPointIndex = 0;

        // Gera pontos de busca ao redor do alvo
        generateSearchPoints();

        if (stateManager.getLogger() != null) {
            stateManager.getLogger().debug(String.format(
                    "%s - Starting investigation at %.1f, %.1f, %.1f",
                    mob.getName().getString(),
                    investigationTarget.x, investigationTarget.y, investigationTarget.z
            ));
        }

        stateManager.safeMoveTo(investigationTarget.x, investigationTarget.y, investigationTarget.z, INVESTIGATION_SPEED);
    }

    @Override
    public AIState update() {
        Mob mob = stateManager.getMob();
        // The counter rises before the check, so the 200th update returns IDLE. It is shared by
        // both phases, so moving and searching together last at most 200 updates.
        investigationTimer++;

        // Timeout - desiste da investigação
        if (investigationTimer >= MAX_INVESTIGATION_TIME) {
            if (stateManager.getLogger() != null) {
                stateManager.getLogger().debug(mob.getName().getString() +
                        " - Investigation timeout, giving up");
            }
            return stateManager.getIdleState();
        }

        // Verifica se viu algum inimigo durante a investigação
        LivingEntity nearbyTarget = scanForTarget();
        if (nearbyTarget != null) {
            // Encontrou alvo! Transiciona para combate
            mob.setTarget(nearbyTarget);

            if (stateManager.getLogger() != null) {
                stateManager.getLogger().debug(String.format(
                        "%s - Found target during investigation: %s",
                        mob.getName().getString(),
                        nearbyTarget.getName().getString()
                ));
            }

            // Alerta aliados próximos do mesmo tipo
            alertNearbyAllies(nearbyTarget);

            return stateManager.getAttackingState();
        }

        // Executa comportamento baseado na fase atual
        switch (searchPhase) {
            case PHASE_MOVE_TO_TARGET:
                return updateMoveToTarget();

            case PHASE_SEARCH_AREA:
                return updateSearchArea();

            case PHASE_GIVE_UP:
            default:
                return stateManager.getIdleState();
        }
    }

    @Override
    public void exit() {
        Mob mob = stateManager.getMob();

        // Para navegação
        mob.getNavigation().stop();

        // Reseta dados
        searchPoints.clear();

        if (stateManager.getLogger() != null) {
            stateManager.getLogger().debug(mob.getName().getString() +
                    " - Exiting investigation state");
        }
    }

    @Override
    public MobState getStateType() {
        return MobState.INVESTIGATING;
    }

    @Override
    public int getPriority() {
        return 30;
    }

    @Override
    public boolean canBeInterrupted() {
        return true;
    }

    /**
     * Atualiza movimento até o alvo de investigação.
     */
    private AIState updateMoveToTarget() {
        Mob mob = stateManager.getMob();

        if (investigationTarget == null) {
            return stateManager.getIdleState();
        }

        // This is a 3D distance, so a height difference alone can keep the mob from counting as
        // arrived.
        double distanceToTarget = mob.position().distanceTo(investigationTarget);

        // Já chegou no alvo?
        if (distanceToTarget < ARRIVAL_THRESHOLD) {
            hasReachedTarget = true;
            searchPhase = PHASE_SEARCH_AREA;
            currentSearchPointIndex = 0;

            if (stateManager.getLogger() != null) {
                stateManager.getLogger().debug(
                        mob.getName().getString() + " - Reached investigation target, starting area search");
            }

            // The area search starts on the next update; this update only switches the phase.
            return this; // Continua na mesma state, mas agora na fase de busca
        }

        // Ainda não chegou - continua movendo
        if (mob.getNavigation().isDone()) {
            // Recalcula caminho se parou de se mover
            stateManager.safeMoveTo(investigationTarget.x, investigationTarget.y, investigationTarget.z, INVESTIGATION_SPEED);
        }

        // Verifica inimigos próximos durante movimento
        if (investigationTimer % 20 == 0) { // A cada segundo
            LivingEntity found = scanForTarget();
            if (found != null) {
                mob.setTarget(found);
                return stateManager.getAttackingState();
            }
        }

        return this;
    }

    /**
     * Atualiza a fase de busca da área.
     */
    private AIState updateSearchArea() {
        Mob mob = stateManager.getMob();

        // An empty list, which happens when the target was null at generation, ends the search at
        // once.
        if (currentSearchPointIndex >= searchPoints.size()) {
            // Completou busca da área mas não encontrou nada
            searchPhase = PHASE_GIVE_UP;

            if (stateManager.getLogger() != null) {
                stateManager.getLogger().debug(
                        mob.getName().getString() + " - Completed area search, target not found");
            }

            return stateManager.getIdleState();
        }

        // Vai para o próximo ponto de busca
        Vec3 searchPoint = searchPoints.get(currentSearchPointIndex);
        double distanceToPoint = mob.position().distanceTo(searchPoint);

        // The mob stays at a point until the shared timer hits a multiple of 20, so the dwell time
        // is 1 to 20 ticks. For example, arriving at tick 37 means advancing at tick 40.
        if (distanceToPoint < ARRIVAL_THRESHOLD) {
            // Chegou no ponto - para navegação e olha ao redor
            mob.getNavigation().stop();
            // The look point is one block above the investigated spot, not the spot itself.
            mob.getLookControl().setLookAt(
                    investigationTarget.x,
                    investigationTarget.y + 1,
                    investigationTarget.z
            );

            // A cada segundo no mesmo ponto, vai para o próximo
            if (investigationTimer % 20 == 0) {
                currentSearchPointIndex++;

                if (stateManager.getLogger() != null && stateManager.getLogger().isDebugEnabled()) {
                    stateManager.getLogger().debug(String.format(
                            "%s - Search point %d/%d completed",
                            mob.getName().getString(),
                            currentSearchPointIndex,
                            searchPoints.size()
                    ));
                }
            }
        } else if (mob.getNavigation().isDone()) {
            // Recalcula caminho para o ponto de busca
            stateManager.safeMoveTo(searchPoint.x, searchPoint.y, searchPoint.z, INVESTIGATION_SPEED * 0.8); // Mais lento na busca
        }

        // Verifica inimigos durante busca
        if (investigationTimer % 10 == 0) { // A cada 0.5 segundos
            LivingEntity found = scanForTarget();
            if (found != null) {
                mob.setTarget(found);

                // Alerta aliados quando encontra alvo durante busca
                alertNearbyAllies(found);

                return stateManager.getAttackingState();
            }
        }

        return this;
    }

    /**
     * Gera pontos de busca ao redor do alvo de investigação.
     */
    private void generateSearchPoints() {
        searchPoints.clear();

        if (investigationTarget == null) return;

        // Gera pontos circulares ao redor do alvo
        double angleStep = (Math.PI * 2) / SEARCH_POINTS_COUNT;

        for (int i = 0; i < SEARCH_POINTS_COUNT; i++) {
            double angle = i * angleStep;
            double x = investigationTarget.x + Math.cos(angle) * SEARCH_RADIUS;
            double z = investigationTarget.z + Math.sin(angle) * SEARCH_RADIUS;

            // Encontra Y válido
            double y = investigationTarget.y;
            // Floored, so -3.5 gives block -4, the block that holds the point.
            BlockPos checkPos = BlockPos.containing(x, y, z);

            if (stateManager.getMob().level() != null) {
                // Procura por chão válido até 2 blocos para cima ou para baixo
                for (int dy = 2; dy >= -2; dy--) {
                    BlockPos testPos = checkPos.offset(0, dy, 0);
                    if (stateManager.getMob().level().getBlockState(testPos).isSolid()) {
                        y = testPos.getY() + 1;
                        break;
                    }
                }
            }

            searchPoints.add(new Vec3(x, y, z));
        }

        if (stateManager.getLogger() != null && stateManager.getLogger().isDebugEnabled()) {
            stateManager.getLogger().debug(String.format(
                    "%s - Generated %d search points around target",
                    stateManager.getMob().getName().getString(),
                    searchPoints.size()
            ));
        }
    }

    /**
     * Escaneia visualmente por alvos durante investigação.
     */
    private LivingEntity scanForTarget() {
        Mob mob = stateManager.getMob();

        // Busca jogadores próximos
        double scanRange = stateManager.getDetectionRange() * 1.5; // Alcance melhorado durante investigação
        AABB scanBox = mob.getBoundingBox().inflate(scanRange, scanRange * 0.5, scanRange);

        List<Player> nearbyPlayers = mob.level().getEntitiesOfClass(
                Player.class,
                scanBox,
                player -> !player.isCreative() && !player.isSpectator() && player.isAlive() && mob.canAttack(player)
        );

        // Encontra o melhor jogador: sem linha de visão a distância conta em dobro
        Player bestTarget = null;
        double bestScore = Double.MAX_VALUE;

        for (Player player : nearbyPlayers) {
            double distance = mob.distanceTo(player);
            boolean hasLOS = mob.hasLineOfSight(player);
            // A player without line of sight is treated as twice as far. One hidden at 10 blocks
            // scores 20 and loses to a visible one at 15. On a tie the first player found is kept.
            double score = hasLOS ? distance : distance * 2.0;

            if (score < bestScore) {
                bestTarget = player;
                bestScore = score;
            }
        }

        return bestTarget;
    }

    /**
     * Alerta aliados próximos sobre o alvo encontrado.
     */
    private void alertNearbyAllies(LivingEntity target) {
        Mob mob = stateManager.getMob();

        // Busca mobs do mesmo tipo próximos
        double alertRadius = 16.0;
        AABB alertBox = mob.getBoundingBox().inflate(alertRadius);

        // Busca mobs do mesmo tipo
        List<Mob> nearbyAllies = mob.level().getEntitiesOfClass(
                Mob.class,
                alertBox,
                ally -> ally != mob &&
                        ally.getType() == mob.getType() &&
                        ally.isAlive() &&
                        ally.getTarget() == null // Só alerta aliados sem alvo
        );

        for (Mob ally : nearbyAllies) {
            // Define o mesmo alvo para aliados próximos
            ally.setTarget(target);
        }

        if (stateManager.getLogger() != null && !nearbyAllies.isEmpty()) {
            stateManager.getLogger().debug(String.format(
                    "%s - Alerted %d allies about found target",
                    mob.getName().getString(),
                    nearbyAllies.size()
            ));
        }
    }

    // Getters para debugging e estado
    public Vec3 getInvestigationTarget() { return investigationTarget; }
    public int getSearchPhase() { return searchPhase; }
    public boolean hasReachedTarget() { return hasReachedTarget; }
    /**
     * This returns a copy, so callers cannot change the list used by the search.
     */
    public List<Vec3> getSearchPoints() { return new ArrayList<>(searchPoints); }
}
