package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.horde.Horde;
import com.fenvatec.advancedaimob.ai.horde.HordeManager;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Keeps a horde member moving to its formation slot, or trailing the leader when it has no slot.
 */
public class HordeGoal extends Goal {
    private static final double FORMATION_REACH_DISTANCE = 1.5D;
    private static final double FORMATION_FOLLOW_RANGE = 16D;
    private static final double FORMATION_FOLLOW_RANGE_SQ = FORMATION_FOLLOW_RANGE * FORMATION_FOLLOW_RANGE;
    
    private final Mob mob;
    private final HordeManager hordeManager;
    private final double speedModifier;
    private int timeToRecalcPath;
    private int stuckTimer;
    private net.minecraft.world.phys.Vec3 lastPosition;
    private int stuckCheckTimer;

    public HordeGoal(Mob mob, HordeManager hordeManager, double speedModifier) {
        this.mob = mob;
        this.hordeManager = hordeManager;
        this.speedModifier = speedModifier;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean canUse() {
        Horde horde = hordeManager.getHordeForMob(mob);
        return horde != null;
    }
    
    @Override
    public boolean canContinueToUse() {
        // The goal also ends once navigation finishes. canUse can start it again on a later poll.
        return canUse() && !mob.getNavigation().isDone();
    }
    
    @Override
    public void start() {
        this.timeToRecalcPath = 0;
        this.stuckTimer = 0;
        // The first stuck check waits a second, so it compares against where the goal started.
        this.stuckCheckTimer = 20;
        this.lastPosition = mob.position();
    }
    
    @Override
    public void stop() {
        this.mob.getNavigation().stop();
    }
    
    @Override
    public void tick() {
        Horde horde = hordeManager.getHordeForMob(mob);
        if (horde == null) return;
        
        // Se estiver em combate, não segue a formação
        if (this.mob.isAggressive() && this.mob.getTarget() != null) {
            return;
        }
        
        // Obtém a posição formacional desejada
        net.minecraft.world.phys.Vec3 targetPos = horde.getFormationPosition(mob, 0);
        if (targetPos == null) {
            // Se não tiver posição formacional, tenta seguir o líder
            Mob leader = horde.getLeader();
            // A leader with no formation slot has nothing to follow, so it stays put.
            if (leader == null || leader == mob) return;
            
            targetPos = leader.position();
            // The follow point is 2 blocks behind where the leader looks. The look vector includes
            // pitch, so the height shifts too.
            targetPos = targetPos.subtract(leader.getLookAngle().scale(2.0));
        }
        
        // Verifica se o mob está preso
        checkIfStuck();
        
        // Se ainda precisa recalcular o caminho
        if (--this.timeToRecalcPath <= 0) {
            // The path is recalculated every 10 to 14 ticks.
            this.timeToRecalcPath = 10 + this.mob.getRandom().nextInt(5);
            
            // Se estiver preso, tenta outro caminho
            if (stuckTimer > 0) {
                // While stuck, each recalculation picks a random point 2 to 5 blocks away at 1.5
                // times speed and uses up one unit of stuckTimer. So a value of 20 lasts 20
                // recalculations, roughly 200 to 280 ticks.
                double angle = this.mob.getRandom().nextDouble() * Math.PI * 2;
                double radius = 2.0 + this.mob.getRandom().nextDouble() * 3.0;
                double x = this.mob.getX() + Math.cos(angle) * radius;
                double z = this.mob.getZ() + Math.sin(angle) * radius;
                this.mob.getNavigation().moveTo(x, this.mob.getY(), z, this.speedModifier * 1.5);
                stuckTimer--;
                return;
            }
            
            // Verifica a distância até o alvo
            double distanceSq = this.mob.distanceToSqr(targetPos.x, targetPos.y, targetPos.z);
            // Se estiver muito perto, apenas para
            if (distanceSq < FORMATION_REACH_DISTANCE * FORMATION_REACH_DISTANCE) {
                this.mob.getNavigation().stop();
                return;
            }
            
            // Ajusta a velocidade com base na distância
            double speed = this.speedModifier;
            // 128 squared is about 11.3 blocks.
            if (distanceSq > 128.0) {
                speed *= 1.5; // Corre mais rápido se estiver muito longe
            }
            
            this.mob.getNavigation().moveTo(targetPos.x, targetPos.y, targetPos.z, speed);
        }
        
        // Olha para a direção do movimento se não estiver em combate
        if (this.mob.getNavigation().getPath() != null) {
            this.mob.getLookControl().setLookAt(
                this.mob.getNavigation().getPath().getNextNodePos().getX(),
                this.mob.getNavigation().getPath().getNextNodePos().getY(),
                this.mob.getNavigation().getPath().getNextNodePos().getZ(),
                10.0F,
                this.mob.getMaxHeadXRot()
            );
        }
    }
    
    private void checkIfStuck() {
        // Because of the post-decrement, the check runs when the counter reaches 0 and then once
        // every 21 calls after that.
        if (stuckCheckTimer-- <= 0) {
            stuckCheckTimer = 20; // Verifica a cada segundo
            
            // Se não se moveu o suficiente, está preso
            if (this.mob.position().distanceToSqr(lastPosition) < 0.01) {
                stuckTimer = 20 + this.mob.getRandom().nextInt(20);
            }
            
            lastPosition = this.mob.position();
        }
    }
    
    @Override
    public boolean requiresUpdateEveryTick() {
        // Ticking every game tick makes all the countdowns in this goal count real game ticks.
        return true;
    }
}
