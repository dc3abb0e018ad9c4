/*
 * Keeps an elder guardian facing its target; inside a configured range it stops and may inflict
 * mining fatigue on each tick, and outside it pathfinds toward the target. Range and chance are
 * read from ConfigManager by the mob's type key on every tick. A separate randomized cooldown
 * periodically sets the target on the guardian itself when it is in sight.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.ElderGuardian;

public class AdvancedElderGuardianGoal extends Goal {
    private final ElderGuardian elderGuardian;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;
    
    /**
     * Reset to 0 by start and lowered by one each tick; when it reaches zero it is rearmed to 60
     * to 119 ticks.
     */
    private int attackCooldown;
    
    public AdvancedElderGuardianGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.elderGuardian = (ElderGuardian) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        
        this.random = elderGuardian.getRandom();
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean canUse() {
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && elderGuardian.canAttack(target);
    }
    
    @Override    
    public void start() {
        this.attackCooldown = 0;
    }
    
    @Override
    public void tick() {
        LivingEntity target = stateManager.getTarget();
        if (target == null) {
            return;
        }
        
        double distanceSq = elderGuardian.distanceToSqr(target);
        
        // Olhar para o jogador
        elderGuardian.getLookControl().setLookAt(target, 10.0F, 10.0F);

        // Movimentação e ataque
        double range = configManager.getEffectRange(stateManager.getMobTypeKey(), "miningFatigue", 8.0);
        // Compared against squared distance so no square root is needed; with the default 8 the
        // bound is 64.
        double rangeSq = range * range;
        
        if (distanceSq < rangeSq) { // Alcance configurado (padrão: 8 blocos)
            // Parar no lugar
            elderGuardian.getNavigation().stop();

            // Aplicar fadiga de mineração
            double chance = configManager.getEffectChance(stateManager.getMobTypeKey(), "miningFatigue", 0.05);
            // The roll happens on every tick in range, so the default 0.05 gives about one
            // application per 20 ticks on average.
            if (random.nextDouble() < chance) {
                // Amplifier 2 is the third level of mining fatigue, lasting 200 ticks.
                target.addEffect(new MobEffectInstance(
                    MobEffects.DIG_SLOWDOWN,
                    200, // 10 segundos
                    2));
            }
        } else {
            elderGuardian.getNavigation().moveTo(target, 1.0);
        }

        // Ataque
        if (attackCooldown <= 0) {
            attackCooldown = 60 + random.nextInt(60);  // 3-6 segundos entre ataques
            
            // Verifica se pode ver o jogador
            if (elderGuardian.getSensing().hasLineOfSight(target)) {
                // Only the mob's target is set here, and this goal deals no damage itself; the
                // cooldown is rearmed even when sight is blocked.
                elderGuardian.setTarget(target);
            }
        }
        attackCooldown--;
    }
    
}
