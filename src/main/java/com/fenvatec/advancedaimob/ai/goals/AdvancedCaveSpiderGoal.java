/*
 * Drives a melee chaser that closes in on the state manager's target and, within two blocks and
 * with line of sight, strikes and poisons it. canUse caches the target into a field, and tick and
 * stop then work on that cached entity rather than asking StateManager again. Out of range, each
 * tick first tries a parkour step and only pathfinds toward the target when no step was taken.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.utils.ParkourNavigator;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class AdvancedCaveSpiderGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final ConfigManager config;
    private final MobAILogger logger;
    
    /**
     * Set only by canUse and cleared by stop; tick never refreshes it.
     */
    private LivingEntity target;
    private int attackCooldown = 0;
    
    public AdvancedCaveSpiderGoal(StateManager stateManager, ConfigManager config, MobAILogger logger) {
        this.stateManager = stateManager;
        this.mob = stateManager.getMob();
        this.config = config;
        this.logger = logger;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean canUse() {
        if (mob == null || !mob.isAlive()) {
            return false;
        }
        
        target = stateManager.getTarget();
        return target != null && target.isAlive() && mob.getSensing().hasLineOfSight(target);
    }
    
    @Override
    public void start() {
        attackCooldown = 0;
    }
    
    @Override
    public void stop() {
        target = null;
        mob.getNavigation().stop();
    }
    
    @Override
    public void tick() {
        if (target == null || !target.isAlive()) {
            return;
        }
        double distSq = mob.distanceToSqr(target);
        
        // Range de ataque melee (2 blocos)
        if (distSq <= 4.0 && mob.getSensing().hasLineOfSight(target)) {
            // Ataque melee
            if (--attackCooldown <= 0) {
                // Calcula o dano de melee
                DamageUtils.getMeleeDamage(stateManager);
                // Because the cooldown is pre-decremented and start sets it to 0, the first tick
                // in range attacks at once; a failed attack leaves the counter at or below zero,
                // so it retries on the next tick.
                if (DamageUtils.performMeleeAttack(mob, target)) {
                    // Aplica envenenamento 1
                    int duration = 60; // 3 segundos
                    // Amplifier 0 gives the first poison level.
                    target.addEffect(new MobEffectInstance(
                        MobEffects.POISON, duration, 0));
                    
                    // Yields 20 to 29 ticks; the counter only runs down on ticks spent in range
                    // and in sight, so the wait pauses while the spider is chasing.
                    attackCooldown = 20 + mob.getRandom().nextInt(10); // 1-1.5 segundos
                    stateManager.onAttackExecuted(); // Notifica um ataque
                }
            }
        } else {
            // Tentar pular se houver bloco à frente
            if (ParkourNavigator.trySimpleParkourStep(mob)) {
                // Pulando, não move
                return;
            }
            // Aproximar-se do alvo
            mob.getNavigation().moveTo(target, 1.0);
        }
    }
}
