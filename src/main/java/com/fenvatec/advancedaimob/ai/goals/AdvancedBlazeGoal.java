package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Blaze;

/**
 * BlazeGoal avançado com IA melhorada.
 * 
 * Características:
 * - Ataque à distância
 * - Cooldown entre ataques
 * - Verificações de linha de visão
 * - Preparação com efeito visual
 */
public class AdvancedBlazeGoal extends Goal {
    
    /**
     * Ranged goal that charges for at least 20 ticks before each shot, then waits out a cooldown.
     * It claims MOVE and LOOK, so other goals that need either flag cannot run at the same time.
     */
    private final Blaze blaze;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;
    
    // Controle de ataque
    private int attackCooldown;
    private int chargingTime; // Tempo preparando ataque
    
    public AdvancedBlazeGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.configManager = configManager;
        this.logger = logger;
        // The cast throws ClassCastException if the StateManager's mob is not a Blaze.
        this.blaze = (Blaze) stateManager.getMob();
        this.random = blaze.getRandom();
        
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean canUse() {
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && blaze.canAttack(target);
    }
    
    @Override
    public void start() {
        this.attackCooldown = 0;
        this.chargingTime = 0;
        
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("AdvancedBlazeGoal iniciado para: " + blaze.getName().getString());
        }
    }
    
    @Override
    public void tick() {
        LivingEntity target = stateManager.getTarget();
        if (target == null || !target.isAlive()) {
            // Apagar o blaze se não há alvo
            blaze.setRemainingFireTicks(0);
            return;
        }
        
        // Olhar para o alvo
        blaze.setTarget(target);
        blaze.getLookControl().setLookAt(target, 30.0F, 30.0F);
        
        // Diminuir cooldown
        if (attackCooldown > 0) {
            // The cooldown only counts down while a live target exists, because the early return
            // above skips this step.
            attackCooldown--;
        }
        
        // Verificar se deve atacar
        double distanceSq = blaze.distanceToSqr(target);
        // Distance in blocks, needed because the detection range and the velocity factor use
        // blocks. Example with a range of 16: at 8 blocks the factor is 1 - 0.5 = 0.5; at 14
        // blocks it is 0.125, which is raised to the 0.3 floor.
        double distance = Math.sqrt(distanceSq);
        
        // Verificar se pode ver o alvo e atacar
        if (blaze.getSensing().hasLineOfSight(target) && distance <= stateManager.getDetectionRange()) {
            if (attackCooldown <= 0) {
                // Iniciar/continuar carregamento
                chargingTime++;
                
                // Efeito visual de preparação
                if (chargingTime >= 10) {
                    // From tick 10 the blaze shows fire. From tick 20 it fires on each tick with a
                    // 1-in-3 chance, so it shoots about 3 ticks later on average. A failed attack
                    // leaves the charge at 20 or more, so it tries again on the next tick.
                    blaze.setRemainingFireTicks(100); // Ficar em chamas enquanto prepara
                }
                
                // Disparar após preparação
                if (chargingTime >= 20 && random.nextInt(3) == 0) {
                    // Calcular velocidade baseada na distância
                    float velocityFactor = Math.max(0.3f, 1.0f - (float)(distance / stateManager.getDetectionRange()));
                    
                    // Executar ataque à distância
                    boolean attacked = RangedAttackUtils.performRangedAttack(
                        blaze, target, distanceSq, stateManager, velocityFactor);
                    
                    if (attacked) {
                        attackCooldown = RangedAttackUtils.calculateAttackCooldown(blaze, stateManager, true);
                        chargingTime = 0; // Resetar carregamento
                        stateManager.onAttackPerformed(); // Notifica StateManager da ação
                        
                        if (logger != null && logger.isDebugEnabled()) {
                            logger.debug(String.format("Blaze atacou %s a distância %.2f (cooldown: %d)",
                                target.getName().getString(), distance, attackCooldown));
                        }
                    }
                }
            } else {
                // Resetar carregamento se em cooldown
                chargingTime = 0;
                // Clearing the charge during cooldown means every shot needs a full new 20-tick
                // charge.
                blaze.setRemainingFireTicks(0);
            }
        } else {
            // Não pode ver o alvo ou está muito longe - apagar
            chargingTime = 0;
            blaze.setRemainingFireTicks(0);
        }
    }
    
    @Override
    public void stop() {
        this.attackCooldown = 0;
        this.chargingTime = 0;
        blaze.setRemainingFireTicks(0); // Apagar ao parar
        
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("AdvancedBlazeGoal parado para: " + blaze.getName().getString());
        }
    }
    
    @Override
    public boolean requiresUpdateEveryTick() {
        // Ticking every game tick keeps the charge and cooldown counts in real ticks.
        return true;
    }
}
