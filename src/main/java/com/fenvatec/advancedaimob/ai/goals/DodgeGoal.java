package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * After being hurt, the mob runs to a nearby stable spot. The goal holds only the MOVE flag.
 */
public class DodgeGoal extends Goal {
    private final Mob mob;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private LivingEntity attacker;
    private int cooldownTicks;
    
    public DodgeGoal(Mob mob, ConfigManager configManager, MobAILogger logger) {
        this.mob = mob;
        this.configManager = configManager;
        this.logger = logger;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }
    
    @Override
    public boolean canUse() {
        // Reduz o cooldown a cada tick
        if (this.cooldownTicks > 0) {
            this.cooldownTicks--;
            return false;
        }
        
        // Verifica se o mob foi atingido recentemente
        LivingEntity lastAttacker = this.mob.getLastHurtByMob();
        // Any living last attacker qualifies, so the goal re-triggers after every cooldown for as
        // long as that attacker stays recorded.
        if (lastAttacker != null && lastAttacker.isAlive()) {
            this.attacker = lastAttacker;
            return true;
        }
        
        return false;
    }
    
    @Override
    public void start() {
        // The chance is looked up by the mob type key (e.g. "zombie"). Because the roll must be
        // below it, 0 never dodges and 1 or more always does.
        double dodgeChance = this.configManager.getDodgeChance(StateManager.resolveMobTypeKey(this.mob));
        if (this.mob.getRandom().nextDouble() < dodgeChance) {
            // Procura uma posição de esquiva próxima
            Vec3 dodgePosition = calculateDodgePosition();
            
            // Move até a posição de esquiva com velocidade aumentada
            double speed = 1.5D;
            if (dodgePosition != null) {
                this.mob.getNavigation().moveTo(
                    dodgePosition.x,
                    dodgePosition.y,
                    dodgePosition.z,
                    speed
                );
            }
        }
        
        // Impõe um pequeno cooldown entre esquivas
        this.cooldownTicks = 20 + this.mob.getRandom().nextInt(20);
    }
    
    private Vec3 calculateDodgePosition() {
        Vec3 attackerPos = this.attacker.position();
        Vec3 mobPos = this.mob.position();
        
        // Calcula o vetor do atacante para o mob
        Vec3 direction = mobPos.subtract(attackerPos).normalize();
        
        // Rotaciona o vetor 90 graus no plano horizontal
        Vec3 sideDirection = new Vec3(-direction.z, 0, direction.x).normalize();
        
        // Inverte o lado aleatoriamente
        if (this.mob.getRandom().nextBoolean()) {
            sideDirection = sideDirection.scale(-1);
        }
        
        // Tenta encontrar uma posição válida para esquivar
        for (int i = 0; i < 8; i++) {
            // There are eight candidates on a 3-block circle at 45-degree steps, starting at the
            // chosen side. The first stable one wins, and null means none were stable.
            double angle = Math.atan2(sideDirection.z, sideDirection.x) + (i / 8.0) * 2 * Math.PI;
            Vec3 candidateDirection = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            Vec3 dodgePos = mobPos.add(candidateDirection.scale(3.0));
            
            if (this.mob.getNavigation().isStableDestination(
                new net.minecraft.core.BlockPos((int) Math.floor(dodgePos.x), (int) Math.floor(dodgePos.y), (int) Math.floor(dodgePos.z)))) {
                return dodgePos;
            }
        }
        
        return null;
    }
    
    @Override
    public boolean isInterruptible() {
        // While this goal runs, higher-priority goals cannot preempt it.
        return false;
    }
}
