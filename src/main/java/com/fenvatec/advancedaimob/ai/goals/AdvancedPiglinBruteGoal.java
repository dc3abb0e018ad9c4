package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.utils.ParkourNavigator;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;

/**
 * AdvancedPiglinBruteGoal - Enhanced Piglin Brute AI with melee attacks and aggressive behavior
 * 
 * Features:
 * - Powerful melee attacks
 * - Charging behavior
 * - Enhanced pathfinding
 */
public class AdvancedPiglinBruteGoal extends Goal {
    private final PiglinBrute piglinBrute;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;
    
    private int attackCooldown;
    
    public AdvancedPiglinBruteGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        // The constructor throws ClassCastException if the state manager's mob is not a
        // PiglinBrute.
        this.piglinBrute = (PiglinBrute) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        this.random = piglinBrute.getRandom();
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }
    
    @Override
    public boolean canUse() {
        // canUse reads the target fresh here, and tick reads it again every tick, so a target
        // change takes effect right away.
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && piglinBrute.canAttack(target);
    }
    
    @Override
    public void start() {
        attackCooldown = 0;
    }
    
    @Override
    public void tick() {
        LivingEntity target = stateManager.getTarget();
        if (target == null) return;
        
        // The value is squared, so 36.0 means 6 blocks.
        double distanceSq = piglinBrute.distanceToSqr(target);
        
        // Look at target
        piglinBrute.getLookControl().setLookAt(target, 30.0F, 30.0F);
        
        // Enhanced pathfinding with charging behavior
        if (distanceSq > 36.0) { // 6 blocks
            // Charge towards target
            piglinBrute.getNavigation().moveTo(target, 1.5);
        } else {
            // Close in, trying a parkour step first
            if (ParkourNavigator.trySimpleParkourStep(piglinBrute)) return;
            // When a parkour step is taken, the tick returns before the attack logic and the
            // cooldown decrement.
            piglinBrute.getNavigation().moveTo(target, 1.2);
        }
        
        // Attack logic with enhanced features, within melee reach (2 blocks, 4.0 squared)
        if (attackCooldown <= 0 && distanceSq < 4.0) {
            // The cooldown is 10 to 19 ticks. It is set before the line-of-sight check, so a
            // blocked swing still uses it up.
            attackCooldown = 10 + random.nextInt(10); // 0.5-1 second cooldown
            
            // Check line of sight before attacking
            if (piglinBrute.getSensing().hasLineOfSight(target)) {
                // Calculate damage
                double attackDamage = DamageUtils.getMeleeDamage(stateManager);
                
                // Perform the attack
                DamageUtils.performMeleeAttack(piglinBrute, target);
            }
        }
        
        // The decrement comes after the check, so a cooldown of 10 gives an attack every 10 ticks.
        // start sets it to 0, so the first tick in reach attacks at once.
        attackCooldown--;
    }
    
}
