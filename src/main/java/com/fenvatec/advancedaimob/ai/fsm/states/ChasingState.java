package com.fenvatec.advancedaimob.ai.fsm.states;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Estado de perseguição ativa do alvo.
 * Implementa perseguição com predição de movimento, flanqueamento
 * e detecção de travamento.
 */
public class ChasingState extends AIState {
    
    /**
     * Measured with distanceTo, not squared; AttackingState's melee reach is 2.0, so its own
     * movement closes the last block.
     */
    private static final double ATTACK_TRANSITION_DISTANCE = 3.0;
    private static final double BASE_CHASE_SPEED = 1.2;
    private static final double SPRINT_SPEED_MULTIPLIER = 1.5;
    /**
     * The path is recomputed when the cooldown reaches 0 and then on every 11th update; enter()
     * sets 0, so the first update recomputes immediately.
     */
    private static final int PATHFINDING_UPDATE_INTERVAL = 10;
    
    private int pathUpdateCooldown = 0;
    /**
     * Only written by updateChaseLogic and reset on enter().
     */
    private Vec3 lastTargetPosition = null;
    /**
     * Only recorded here and read through isSprinting(); the mob's sprint flag is not changed in
     * this state.
     */
    private boolean isSprinting = false;
    private int stuckTimer = 0;
    private Vec3 lastMobPosition = null;
    
    public ChasingState(StateManager stateManager) {
        super(stateManager);
    }
    
    @Override
    public MobState getStateType() {
        return MobState.CHASING;
    }
    
    @Override
    public int getPriority() {
        return 5; // Same as ATTACKING, so each can hand over to the other
    }
    
    @Override
    public boolean canBeInterrupted() {
        return true; // Pode ser interrompido por estados de maior prioridade
    }
    
    @Override
    public void enter() {
        Mob mob = stateManager.getMob();
        
        if (stateManager.getLogger() != null) {
            stateManager.getLogger().debug(String.format("%s - ENTERED CHASING STATE", 
                mob.getName().getString()));
        }
        
        // Resetar contadores e estados
        pathUpdateCooldown = 0;
        stuckTimer = 0;
        isSprinting = false;
        // Seeds the stuck check so the first update compares against the entry position.
        lastMobPosition = mob.position();
        lastTargetPosition = null;
        
        // Aplicar aumento de velocidade básico
        mob.setSpeed((float)(mob.getSpeed() * 1.1));
    }
    
    @Override
    public AIState update() {
        Mob mob = stateManager.getMob();
        LivingEntity target = stateManager.getTarget();
        
        // Verificar se ainda temos um alvo válido
        if (!stateManager.hasTarget() || target == null) {
            return stateManager.getIdleState();
        }
        
        // Calcular distância para o alvo
        double distanceToTarget = mob.distanceTo(target);
        
        // Verificar se podemos atacar
        if (distanceToTarget <= ATTACK_TRANSITION_DISTANCE) {
            return stateManager.getAttackingState();
        }
        
        // Verificar se devemos investigar a última posição conhecida
        if (stateManager.getLostSightTicks() > stateManager.getLostSightThreshold() / 2 &&
            stateManager.shouldInvestigateLastPosition()) {
            AIState investigatingState = stateManager.getStateFor(MobState.INVESTIGATING);
            if (investigatingState != null) {
                return investigatingState;
            }
        }
        
        // Verificar se estamos presos
        checkIfStuck();
        
        // Atualizar perseguição
        if (pathUpdateCooldown <= 0) {
            updateChaseLogic(target, distanceToTarget);
            pathUpdateCooldown = PATHFINDING_UPDATE_INTERVAL;
        } else {
            pathUpdateCooldown--;
        }
        
        // Ajustar táticas baseadas na situação
        adjustChaseStrategy(target, distanceToTarget);
        
        return this; // Continuar perseguindo
    }
    
    private void updateChaseLogic(LivingEntity target, double distance) {
        Mob mob = stateManager.getMob();
        
        // Obter posição predita do alvo
        Vec3 targetPosition = stateManager.getPredictedTargetPosition();
        if (targetPosition == null) {
            targetPosition = target.position();
        }
        
        // Análise tática atual
        StateManager.TacticalPosition tactical = stateManager.getTacticalPosition();
        
        // Se devemos flanquear e o alvo está longe, ajustar rota
        boolean flanking = stateManager.shouldFlank() && distance > 8.0;
        if (flanking) {
            // Only applied beyond 8 blocks, so close pursuit always heads straight for the target.
            targetPosition = calculateFlankPosition(target, targetPosition);
            
            if (stateManager.getLogger() != null && stateManager.getLogger().isDebugEnabled()) {
                stateManager.getLogger().debug(String.format("%s - FLANKING maneuver initiated", 
                    mob.getName().getString()));
            }
        }
        
        // Calcular velocidade dinâmica
        double speed = calculateChaseSpeed(distance, tactical);
        
        // Tentar mover em direção ao alvo
        boolean moved = false;
        if (stateManager.isSwimmer() && (mob.isInWater() || target.isInWater())) {
            moved = stateManager.safeSwimToEntity(target, speed);
        } else if (flanking) {
            moved = stateManager.safeMoveTo(targetPosition.x, targetPosition.y, targetPosition.z, speed);
        } else {
            moved = stateManager.safeMoveToEntity(target, speed);
        }
        
        // Se não conseguimos nos mover, tentar caminho alternativo
        if (!moved || stuckTimer > 20) {
            tryAlternativePath(targetPosition, speed);
            // Reset after tryAlternativePath so its debug message still reports the count.
            stuckTimer = 0;
        }
        
        // Atualizar última posição alvo
        lastTargetPosition = targetPosition;
    }
    
    /**
     * Example: 1.2 × aggression 1.0 × ADVANTAGE 1.3 = 1.56; beyond 15 blocks × 1.5 = 2.34; with 3
     * threats × 0.85 ≈ 1.99; the result never exceeds 2.5.
     */
    private double calculateChaseSpeed(double distance, StateManager.TacticalPosition tactical) {
        double speed = BASE_CHASE_SPEED;
        
        // Aplicar agressividade adaptativa
        double aggression = stateManager.getAdaptiveAggression();
        speed *= aggression;
        
        // Ajustes baseados na posição tática
        switch (tactical) {
            case ADVANTAGE:
                speed *= 1.3; // Acelerar quando em vantagem
                isSprinting = true;
                break;
            case DISADVANTAGE:
                speed *= 0.9; // Desacelerar cuidadosamente
                isSprinting = false;
                break;
            case DEFENSIVE:
                speed *= 1.0; // Velocidade normal
                isSprinting = false;
                break;
            case EXPOSED:
                speed *= 1.4; // Ataque rápido
                isSprinting = true;
                break;
            default:
                speed *= 1.1; // Ligeiramente mais rápido que base
                // Only the default case makes sprinting depend on distance; the 15-block check
                // below can still set it to true.
                isSprinting = distance > 10.0; // Sprint à distância
                break;
        }
        
        // Acelerar se o alvo está muito longe
        if (distance > 15.0) {
            speed *= SPRINT_SPEED_MULTIPLIER;
            isSprinting = true;
        }
        
        // Reduzir velocidade se há muitas ameaças
        int threatCount = stateManager.getThreatCount();
        if (threatCount > 2) {
            speed *= 0.85; // Cautela em áreas com muitas ameaças potenciais
        }
        
        return Math.min(speed, 2.5); // Cap máximo de velocidade
    }
    
    private void adjustChaseStrategy(LivingEntity target, double distance) {
        Mob mob = stateManager.getMob();
        
        // Ajustar rotação da cabeça para manter o alvo em vista
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        
        // The modulo also matches a timer value of 0.
        if (stateManager.getStateTimer() % 40 == 0) { // A cada 2 segundos
            // Sem posição de alerta registrada: alertar companheiros
            Vec3 alertPos = stateManager.getAlertedPosition();
            if (alertPos == null) {
                // Called even though no damage was taken, every 40 ticks while no alert position
                // is set.
                stateManager.onDamageTaken(target);
            }
        }
        
        // Se perdemos visão há algum tempo, mover para a posição de investigação
        if (!mob.hasLineOfSight(target) && stateManager.getLostSightTicks() > 30) {
            Vec3 investigatePos = stateManager.getInvestigationPosition();
            if (investigatePos != null) {
                stateManager.safeMoveTo(investigatePos.x, investigatePos.y, investigatePos.z, 1.2);
            }
        }
    }
    
    private Vec3 calculateFlankPosition(LivingEntity target, Vec3 targetPos) {
        Mob mob = stateManager.getMob();
        Vec3 mobPos = mob.position();
        
        // Calcular vetor do mob para o alvo
        Vec3 direction = targetPos.subtract(mobPos).normalize();
        
        // Adicionar 90° de rotação para flanquear
        double angle = Math.PI / 2; // 90 graus
        if (mob.getRandom().nextBoolean()) {
            angle = -angle; // Rotacionar para a direção oposta às vezes
        }
        
        // Aplicar rotação no vetor XZ
        double x = direction.x * Math.cos(angle) - direction.z * Math.sin(angle);
        // Standard 2D rotation by ±90 degrees; the result keeps unit length, so the offset below
        // is exactly 5 blocks.
        double z = direction.x * Math.sin(angle) + direction.z * Math.cos(angle);
        
        // Offset lateral de 5 blocos
        Vec3 flankOffset = new Vec3(x, 0, z).scale(5.0);
        // The offset is added to the target's position, not the mob's, so the point lies beside
        // the target.
        return targetPos.add(flankOffset);
    }
    
    private void tryAlternativePath(Vec3 targetPos, double speed) {
        Mob mob = stateManager.getMob();
        
        // Tentar encontrar uma posição próxima segura
        BlockPos safePos = stateManager.findNearbySafePosition(8);
        // Searches a radius of 8 blocks around the mob.
        if (safePos != null) {
            mob.getNavigation().moveTo(safePos.getX(), safePos.getY(), safePos.getZ(), speed);
            
            if (stateManager.getLogger() != null) {
                stateManager.getLogger().debug(String.format("%s - Using alternative path (stuck for %d ticks)", 
                    mob.getName().getString(), stuckTimer));
            }
        } else {
            // Último recurso: tentar pular se possível
            if (mob.onGround()) {
                mob.setDeltaMovement(mob.getDeltaMovement().add(0, 0.4, 0));
            }
        }
    }
    
    private void checkIfStuck() {
        Mob mob = stateManager.getMob();
        Vec3 currentPos = mob.position();
        
        if (lastMobPosition != null) {
            // Calcular distância movida desde o último tick
            double movedDistance = currentPos.distanceTo(lastMobPosition);
            
            // Counts only while a path is active, so standing still by choice does not build up
            // the timer.
            if (movedDistance < 0.1 && mob.getNavigation().isInProgress()) {
                stuckTimer++;
            } else {
                // Each moving update removes 2, so escaping takes about half as many updates as
                // getting stuck.
                stuckTimer = Math.max(0, stuckTimer - 2); // Diminuir timer lentamente
            }
        }
        
        lastMobPosition = currentPos;
    }
    
    @Override
    public void exit() {
        Mob mob = stateManager.getMob();
        
        // Desfazer o aumento de velocidade aplicado em enter()
        mob.setSpeed((float)(mob.getSpeed() / 1.1));
        
        if (stateManager.getLogger() != null) {
            stateManager.getLogger().debug(String.format("%s - EXITED CHASING STATE (chased for %d ticks, stuck: %d)", 
                mob.getName().getString(), stateManager.getStateTimer(), stuckTimer));
        }
    }
    
    @Override
    public void onAttackExecuted() {
    }
    
    @Override
    public void onAttackPerformed() {
    }
    
    public boolean isSprinting() {
        return isSprinting;
    }
    
    public int getStuckTimer() {
        return stuckTimer;
    }
}
