/*
 * Keeps a drowned facing its target, holding still within four blocks and otherwise closing in by
 * swimming or walking, while firing a ranged attack whenever a randomized cooldown expires. The
 * cooldown drops on every tick whatever the distance, so shots keep their rhythm while the mob
 * moves.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Drowned;

public class AdvancedDrownedGoal extends Goal {
    private final Drowned drowned;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;
    
    /**
     * Counts down once per tick, and zero or less means a shot is due; start resets it to 0 so the
     * first tick fires if the target is visible.
     */
    private int attackCooldown;
    
    public AdvancedDrownedGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.drowned = (Drowned) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        
        this.random = drowned.getRandom();
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean canUse() {
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && drowned.canAttack(target);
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
        
        double distanceSq = drowned.distanceToSqr(target);

        // Olhar para o jogador
        drowned.getLookControl().setLookAt(target, 10.0F, 10.0F);

        // Movimentação e ataque
        if (distanceSq < 16.0) { // 4 blocos de distância (4^2 = 16)
            // Parar no lugar
            drowned.getNavigation().stop();
            // Clears forward and sideways strafe input so the mob holds its place.
            drowned.getMoveControl().strafe(0f, 0f);
        } else {
            // Nadar em direção ao jogador se for nadador
            if (stateManager.isSwimmer()) {
                // Swimmers route through StateManager instead of ground navigation.
                stateManager.safeSwimToEntity(target, 1.0);
            } else {
                drowned.getNavigation().moveTo(target, 1.0);
            }
        }

        // Ataque à distância
        if (attackCooldown <= 0) {
            // The cooldown restarts before the sight check, so a blocked view still costs a full
            // 60 to 119 tick wait instead of a retry on the next tick.
            attackCooldown = 60 + random.nextInt(60);  // 3-6 segundos entre ataques
            
            // Verifica se pode ver o jogador
            if (drowned.getSensing().hasLineOfSight(target)) {
                drowned.performRangedAttack(target, 1.0F);
            }
        }
        // Runs after the check, so a freshly set 60 is already 59 at the end of the same tick.
        attackCooldown--;
    }
}
