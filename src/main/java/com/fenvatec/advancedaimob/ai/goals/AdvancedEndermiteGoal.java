/*
 * Chases the state manager's target at a faster 1.2 navigation speed, stops and jitters sideways
 * when closer than about 1.4 blocks (squared distance under 2), and attempts a melee hit whenever
 * a short random cooldown expires and the target is in sight. A successful parkour step ends the
 * tick early, so on that tick the goal neither attacks nor runs the cooldown down.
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
import net.minecraft.world.entity.monster.Endermite;

public class AdvancedEndermiteGoal extends Goal {
    private final Endermite endermite;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;
    
    /**
     * Zero or less means an attack is due; start resets it so the first tick with the target in
     * sight attacks.
     */
    private int attackCooldown;
    
    public AdvancedEndermiteGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.endermite = (Endermite) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        
        this.random = endermite.getRandom();
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean canUse() {
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && endermite.canAttack(target);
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
        
        double distanceSq = endermite.distanceToSqr(target);
        
        // Olhar para o jogador
        endermite.getLookControl().setLookAt(target, 10.0F, 10.0F);

        // Movimentação e ataque
        if (distanceSq < 2.0) { // Distância ao quadrado menor que 2
            // Parar no lugar
            endermite.getNavigation().stop();
            
            // Movimento aleatório lateral
            if (random.nextFloat() < 0.2F) {
                // Strafing happens on roughly one tick in five, with forward and sideways inputs
                // each between 0 and 0.5, so the mob shuffles near the target.
                endermite.getMoveControl().strafe(
                    random.nextFloat() * 0.5F,
                    random.nextFloat() * 0.5F
                );
            }
        } else {
            // Tentar pular se houver bloco à frente
            if (ParkourNavigator.trySimpleParkourStep(endermite)) {
                // Pulando, não move
                return;
            }
            // Reached only when no parkour step was taken this tick.
            endermite.getNavigation().moveTo(target, 1.2);
        }

        // Ataque
        if (attackCooldown <= 0) {
            // Gives 10 to 19 ticks; it is rearmed before the sight check, so an unseen target
            // still costs a full wait.
            attackCooldown = 10 + random.nextInt(10);  // 0.5-1 segundo entre ataques
            
            // Verifica se pode ver o jogador
            if (endermite.getSensing().hasLineOfSight(target)) {
                DamageUtils.getMeleeDamage(stateManager);
                DamageUtils.performMeleeAttack(endermite, target);
            }
        }
        // Decrementing after the check means a freshly set 10 is already 9 at the end of the same
        // tick.
        attackCooldown--;
    }
    
}
