/*
 * Makes a mob shoot at the StateManager's target from anywhere within its detection range, aiming
 * at a lead point predicted by RangedAttackUtils. canUse caches a live, visible target, and start
 * clears the cooldown so the first ready tick can fire. tick counts the cooldown down, checks
 * range, turns toward the lead point and fires. A shot that goes off resets the cooldown through
 * RangedAttackUtils and is reported to the StateManager; stop clears the target and stops
 * navigation.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class AdvancedStrayGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;
    private LivingEntity target;
    private int attackCooldown = 0;

    public AdvancedStrayGoal(StateManager stateManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.mob = stateManager.getMob();
        this.logger = logger;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob == null || !mob.isAlive()) return false;
        this.target = stateManager.getTarget();
        if (this.target == null || !this.target.isAlive()) return false;
        return mob.getSensing().hasLineOfSight(this.target);
    }

    @Override
    public void start() {
        this.attackCooldown = 0;
    }

    @Override
    public void stop() {
        this.target = null;
        this.mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (this.target == null || !this.target.isAlive()) return;
        // Aplica cooldown geral
        if (--this.attackCooldown > 0) return;

        // Distância máxima de ataque baseada no range de detecção configurado
        double distanceSq = this.mob.distanceToSqr(this.target);
        double maxRange = this.stateManager != null ? this.stateManager.getDetectionRange() : 16.0D;
        // Comparing squared values avoids a square root; with range 16, any squared distance above
        // 256 is skipped.
        if (distanceSq > maxRange * maxRange) return; // fora do alcance, não tenta atirar

        // Calcula o ponto de mira previsto
        Vec3 predicted = RangedAttackUtils.predictAimPoint(this.mob, this.target);

        // Olha para o ponto previsto
        this.mob.getLookControl().setLookAt(predicted.x, predicted.y, predicted.z, 30.0F, 30.0F);

        // Shot strength shrinks with distance and never drops below 0.10. At 8 blocks with range
        // 16 it is 1 - 8/16 = 0.5; at 15 blocks it would be 0.0625, so it becomes 0.10.
        float speedScale = Math.max(0.10F, 1.0F - (float)Math.sqrt(distanceSq) / (float) maxRange);
        boolean fired = RangedAttackUtils.performRangedAttack(this.mob, this.target, distanceSq, this.stateManager, speedScale);

        // Only a shot that actually fires resets the cooldown, so a failed attempt is retried on
        // the next tick.
        if (fired) {
            this.attackCooldown = RangedAttackUtils.calculateAttackCooldown(this.mob, this.stateManager, true);
            this.stateManager.onAttackExecuted();
        }
    }
}
