/*
 * Chases and bites the target held by the StateManager in three distance bands. Beyond 6 blocks it
 * runs at speed 1.5, and within 2 blocks it stops and attacks on cooldown. Between the two it
 * first tries a ParkourNavigator step and otherwise walks at speed 1.0. The attack cooldown is
 * counted down at the end of tick, which the early return after a parkour step skips, so the
 * countdown pauses on those ticks.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.utils.ParkourNavigator;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.hoglin.Hoglin;

/**
 * Goal avançado para Hoglin com melee e pursuit eficiente.
 */
public class AdvancedHoglinGoal extends Goal {
    private final Hoglin hoglin;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;
    private int attackCooldown;
    
    public AdvancedHoglinGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        // The cast means the goal can only be built for a StateManager whose mob is a hoglin.
        this.hoglin = (Hoglin) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        this.random = hoglin.getRandom();
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean canUse() {
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && hoglin.canAttack(target);
    }
    
    @Override
    public void start() {
        attackCooldown = 0;
    }
    
    @Override
    public void tick() {
        LivingEntity target = stateManager.getTarget();
        if (target == null) return;
        
        // Squared distances avoid a square root: 36 is 6 blocks and 4 is 2 blocks, which leaves a
        // 2 to 6 block band for parkour-assisted walking.
        double distanceSq = hoglin.distanceToSqr(target);
        hoglin.getLookControl().setLookAt(target, 10.0F, 10.0F);
        
        // Pursuit logic
        if (distanceSq > 36.0D) { // Longe demais
            hoglin.getNavigation().moveTo(target, 1.5D);
        } else if (distanceSq < 4.0D) { // Perto o suficiente para atacar
            hoglin.getNavigation().stop();
            
            if (attackCooldown <= 0) {
                // Rearmed to 20 to 39 ticks before the line-of-sight check, so a blocked bite
                // still waits a full cooldown.
                attackCooldown = 20 + random.nextInt(20);
                              if (hoglin.getSensing().hasLineOfSight(target)) {
                                  // Use centralized melee attack
                                  DamageUtils.getMeleeDamage(stateManager);
                                  DamageUtils.performMeleeAttack(hoglin, target);
                try {
                    // Passing the hoglin's position minus the target's pushes the target away from
                    // the hoglin. Any throwable raised here is swallowed, so the damage already
                    // dealt stands.
                    target.knockback(1.0, hoglin.getX() - target.getX(), hoglin.getZ() - target.getZ());
                } catch (Throwable ignored) {}
                              }
            }
        } else {
            // Parkour step attempt before normal pursuit
            if (ParkourNavigator.trySimpleParkourStep(hoglin)) {
                return; // already applied step
            }
            hoglin.getNavigation().moveTo(target, 1.0D);
        }
        
        if (attackCooldown > 0) attackCooldown--;
    }
}
