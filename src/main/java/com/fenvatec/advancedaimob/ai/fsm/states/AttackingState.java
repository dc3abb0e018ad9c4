package com.fenvatec.advancedaimob.ai.fsm.states;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.DamageUtils;
import com.fenvatec.advancedaimob.ai.strategies.IMobAIStrategy;
import com.fenvatec.advancedaimob.config.ConfigManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.phys.Vec3;

/**
 * Estado de ataque ativo.
 * Toda a lógica utiliza configurações do StateManager.
 */
public class AttackingState extends AIState {

    /**
     * Loaded from config on every enter(), so config changes take effect the next time the state
     * is entered.
     */
    private double maxEngagementRange;
    private double retreatDistance;
    private double pursuitExtension;
    private double counterAttackChance;
    private double globalDodgeMultiplier;
    private int lostSightTicks = 0;
    private double skeletonRetreatDistance;
    private double skeletonIdealDistance;

    public AttackingState(StateManager stateManager) {
        super(stateManager);
    }

    @Override
    public void enter() {
        loadConfig();
        lostSightTicks = 0;
        // Combined with the early return below, no attack can happen before the 16th update: 5
        // updates of state cooldown, then 10 of attack cooldown.
        attackCooldown = 10;
        stateChangeCooldown = 5;
    }

    private int attackCooldown = 0;
    private int stateChangeCooldown = 0;

    @Override
    public AIState update() {
        Mob mob = stateManager.getMob();
        LivingEntity target = stateManager.getTarget();

        // --- Condições para sair do estado ---
        if (mob == null || !mob.isAlive()) {
            return stateManager.getIdleState();
        }
        if (target == null || !target.isAlive()) {
            return stateManager.getIdleState();
        }
        // Placed after the alive checks so a dead mob or target still exits at once; look,
        // movement and attack are all skipped while this runs down.
        if (stateChangeCooldown > 0) {
            stateChangeCooldown--;
            return null; // Continua no mesmo estado
        }
        
        // --- Lógica do estado ativo ---
        mob.getLookControl().setLookAt(target, 45.0F, 45.0F);
        double distanceSq = mob.distanceToSqr(target);
        // Example: range 16 and extension 1.25 give 20² = 400, and isTooFar needs more than 600
        // (about 24.5 blocks).
        double maxDistanceSq = Math.pow(maxEngagementRange * pursuitExtension, 2);
        boolean isTooFar = distanceSq > maxDistanceSq * 1.5;

        boolean hasLineOfSight = mob.getSensing().hasLineOfSight(target);
        if (!hasLineOfSight) {
            lostSightTicks++;
            // Example: a threshold of 40 leaves after 80 consecutive updates without sight; any
            // update with sight resets the count.
            if (lostSightTicks >= stateManager.getLostSightThreshold() * 2) {
                stateChangeCooldown = 20;
                return stateManager.getIdleState();
            }
        } else {
            lostSightTicks = 0;
        }

        // Both must hold: a distant target that is still visible keeps the mob in this state.
        if (isTooFar && !hasLineOfSight) {
            stateChangeCooldown = 20;
            return stateManager.getIdleState();
        }
        
        // Combate
        handleMovement(mob, target, Math.sqrt(distanceSq));

        if (attackCooldown > 0) {
            attackCooldown--;
        } else {
            double attackRange;
            if (mob instanceof RangedAttackMob) {
                // Use detection range for ranged mobs
                attackRange = stateManager.getDetectionRange();
            } else {
                attackRange = 2.0; // Default for melee mobs
            }
            // Compared squared: the melee range of 2.0 blocks becomes 4.0.
            if (distanceSq <= attackRange * attackRange && hasLineOfSight) {
                // performAttack returns early for ranged mobs, so for them this branch only
                // restarts the cooldown.
                performAttack(mob, target);
                // Gives 20 to 39 updates between attacks.
                attackCooldown = 20 + mob.getRandom().nextInt(20);
            }
        }
        
        return null; // Continua no estado de ataque
    }

    @Override
    public void exit() {
        // Runs on every exit, so the next state starts with no target and no active path.
        stateManager.getMob().setTarget(null);
        stateManager.getMob().getNavigation().stop();
    }
    
    private void performAttack(Mob mob, LivingEntity target) {
        // Only handle melee attack logic here.
        if (mob instanceof RangedAttackMob) {
            return;
        }
        if (mob.getSensing().hasLineOfSight(target)) {
            DamageUtils.performMeleeAttack(mob, target);
        }
    }

    @Override
    public MobState getStateType() {
        return MobState.ATTACKING;
    }

    @Override
    public int getPriority() {
        return 5; // Alta prioridade
    }

    private void loadConfig() {
        ConfigManager config = stateManager.getConfigManager();
        this.maxEngagementRange = config.getMaxEngagementRange();
        this.retreatDistance = config.getCombatRetreatDistance();
        this.pursuitExtension = stateManager.getPursuitExtension();
        this.counterAttackChance = config.getCounterAttackChance();
        this.globalDodgeMultiplier = config.getGlobalDodgeMultiplier();
        this.skeletonRetreatDistance = config.getSkeletonRetreatDistance();
        this.skeletonIdealDistance = config.getSkeletonIdealDistance();
    }

    /**
     * Fires only while hurtTime is positive. Example: chance 0.3, aggression 1.0 and multiplier
     * 0.5 give 0.15; any zero factor disables it.
     */
    private boolean shouldDodge(Mob mob) {
        if (mob.hurtTime <= 0) {
            return false;
        }
        double aggression = stateManager.getAggressionLevel();
        double chance = this.counterAttackChance * aggression * this.globalDodgeMultiplier;
        return chance > 0 && mob.getRandom().nextDouble() < chance;
    }

    private void handleMovement(Mob mob, LivingEntity target, double distance) {
        // Obter estratégia específica do mob através do AIManager
        IMobAIStrategy strategy = stateManager.getAIManager().getMobStrategy(mob.getClass());
        
        // A registered strategy replaces the whole default movement below, including the
        // environment scan.
        if (strategy != null) {
            strategy.handleMovement(mob, target, distance, stateManager, stateManager.getConfigManager(), stateManager.getLogger());
            return;
        }
        
        // Lógica padrão para mobs sem estratégia específica
        double mobSpecificRetreatDistance = 0.1; // Praticamente nunca recuar
        // Example: retreatDistance 2.0 gives 2.4 blocks; anything at or below 1.25 gives the 1.5
        // floor.
        double mobSpecificPreferredDistance = Math.max(1.5, retreatDistance * 1.2); // Aproximação agressiva

        // Atualizar o scan do ambiente antes de qualquer cálculo de posição.
        stateManager.updateEnvironmentScan();
        
        Vec3 targetPos = target.position();
        
        // With a threshold of 0.1 this needs the mob almost inside the target.
        if (distance < mobSpecificRetreatDistance) {
            // Lógica de recuo padrão para curtas distâncias
            Vec3 awayDirection = mob.position().subtract(targetPos).normalize();
            Vec3 retreatPos = findSafeRetreatPosition(mob, awayDirection, mobSpecificPreferredDistance);
            if (retreatPos != null) {
                // The 1.3 factor is applied after the 2.5 cap, so retreat speed can reach 3.25.
                double retreatSpeedFactor = getMovementSpeed(mob) * 1.3; // Movimento mais rápido ao recuar
                stateManager.getLogger().debug("AttackingState: Mob " + mob.getClass().getSimpleName() + " retreating with speed factor: " + retreatSpeedFactor);
                mob.getNavigation().moveTo(retreatPos.x, retreatPos.y, retreatPos.z, retreatSpeedFactor);
            }
        } else if (distance > mobSpecificPreferredDistance) {
            // Aproximar usando fator de velocidade
            double approachSpeedFactor = getMovementSpeed(mob);
            stateManager.getLogger().debug("AttackingState: Mob " + mob.getClass().getSimpleName() + " approaching with speed factor: " + approachSpeedFactor);
            mob.getNavigation().moveTo(target, approachSpeedFactor);
        } else {
            // Manter distância ideal com movimento lateral ocasional
            if (mob.getRandom().nextFloat() < 0.1f) {
                performStrafingMove(mob, target);
            }
        }
    }
    
    /**
     * Obtém a velocidade de movimento baseada no mob e contexto atual usando fatores genéricos
     */
    public double getMovementSpeed(Mob mob) {
        // Velocidade base genérica - a especialização deve vir das estratégias específicas
        double baseSpeedFactor = 1.3; // Velocidade base mais agressiva
        
        // Modificadores baseados em contexto
        double terrainModifier = calculateTerrainDifficulty(mob);
        // Keyed by the lowercase simple class name, e.g. "zombie".
        double mobConfigSpeedMultiplier = stateManager.getConfigManager().getMovementSpeedMultiplier(mob.getClass().getSimpleName().toLowerCase());
        
        // Combinação dos fatores
        double finalSpeedFactor = baseSpeedFactor * terrainModifier * mobConfigSpeedMultiplier;
        
        // Limitar velocidade máxima
        return Math.min(finalSpeedFactor, 2.5);
    }
    
    /**
     * Calcula a dificuldade do terreno usando a análise de terreno do StateManager
     */
    private double calculateTerrainDifficulty(Mob mob) {
        int[][] terrain = stateManager.getTerrainAnalysis();
        if (terrain == null) {
            return 1.0; // Velocidade padrão se não houver análise
        }
        
        // Calcular dificuldade a partir da célula central da análise
        int center = terrain.length / 2;
        // Assumes a grid whose rows reach index center; an empty outer array would throw here.
        // Example: length 5 reads [2][2].
        int solidBlocks = terrain[center][center];
        
        double difficulty = 1.0;
        if (solidBlocks > 1) {
            // Terreno acidentado, reduzir velocidade
            difficulty = 0.8;
        }
        
        return difficulty;
    }
    
    /**
     * Calcula a posição de recuo na direção indicada
     */
    public Vec3 findSafeRetreatPosition(Mob mob, Vec3 direction, double distance) {
        Vec3 currentPos = mob.position();
        // The distance is in blocks only if direction has unit length; the point is not checked
        // for obstacles.
        Vec3 targetPos = currentPos.add(direction.scale(distance));
        
        // A navegação do Minecraft ajusta a rota para evitar obstáculos
        return targetPos;
    }
    
    /**
     * Executa movimento lateral para manter distância ideal
     */
    public void performStrafingMove(Mob mob, LivingEntity target) {
        Vec3 toTarget = target.position().subtract(mob.position()).normalize();
        
        // Vetor perpendicular para movimento lateral
        Vec3 strafeDir = new Vec3(-toTarget.z, 0, toTarget.x).normalize();
        
        // Escolher direção aleatoriamente
        if (mob.getRandom().nextBoolean()) {
            strafeDir = strafeDir.scale(-1);
        }
        
        // Movimento lateral leve
        Vec3 strafePos = mob.position().add(strafeDir.scale(3.0));
        // Moves 3 blocks sideways at 80% of the normal speed factor.
        mob.getNavigation().moveTo(strafePos.x, strafePos.y, strafePos.z, getMovementSpeed(mob) * 0.8);
    }
    
    /**
     * Calcula posição ideal baseada na distância preferida
     */
    private Vec3 calculateIdealPosition(Mob mob, LivingEntity target, double currentDistance, double preferredDistance) {
        // Calcular direção do mob para o target
        Vec3 toTarget = target.position().subtract(mob.position()).normalize();
        
        // Posição ideal baseada na distância preferida
        Vec3 idealPos = target.position().subtract(toTarget.scale(preferredDistance));
        
        // Manter a altura atual do mob
        idealPos = new Vec3(idealPos.x, mob.getY(), idealPos.z);
        
        if (stateManager.getTerrainAnalysis() != null) {
        }
        
        return idealPos;
    }
}
