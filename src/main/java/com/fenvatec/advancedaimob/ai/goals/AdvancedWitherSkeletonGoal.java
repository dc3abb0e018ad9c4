/*
 * Runs a wither skeleton's fight against the StateManager's target. It closes in, sidesteps near
 * the target, heads for a point beside the target when farther out, and in melee may inflict the
 * wither effect. canUse accepts a live target the skeleton can attack, and start zeroes both
 * timers. tick reads the target fresh on each call, so a target change in the StateManager is
 * followed without restarting the goal. Effect range and chance come from the ConfigManager per
 * mob type, with defaults of 1.5 and 1.0.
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
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.phys.Vec3;

/**
 * IA avançada para Wither Skeletons com foco especial no efeito wither
 */
public class AdvancedWitherSkeletonGoal extends Goal {
    private final WitherSkeleton witherSkeleton;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;

    private int attackCooldown;
    private int strafeCooldown;
    private boolean strafingRight;

    public AdvancedWitherSkeletonGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        // The constructor throws ClassCastException if the StateManager's mob is not a
        // WitherSkeleton.
        this.witherSkeleton = (WitherSkeleton) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        this.random = witherSkeleton.getRandom();
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && witherSkeleton.canAttack(target);
    }

    @Override
    public void start() {
        attackCooldown = 0;
        strafeCooldown = 0;
    }

    @Override
    public void tick() {
        LivingEntity target = stateManager.getTarget();
        if (target == null) return;

        double distanceSq = witherSkeleton.distanceToSqr(target);
        double dist = Math.sqrt(distanceSq);
        // Melee reach in blocks; it also sets the strafe zone at 2.5 times this, which is 6.25
        // blocks.
        double meleeRange = 2.5;

        // Rotaciona em direção ao alvo
        witherSkeleton.getLookControl().setLookAt(target, 30.0F, 30.0F);

        // Alterna aleatoriamente a direção do strafe
        if (strafeCooldown > 0) {
            // Ticks until the strafe direction may be rerolled; each reroll flips the direction
            // with a 30% chance, then waits 20 to 39 ticks.
            strafeCooldown--;
        } else {
            if (random.nextFloat() < 0.3F) {
                strafingRight = !strafingRight;
            }
            strafeCooldown = 20 + random.nextInt(20);
        }

        // Movimento
        if (dist < meleeRange) {
            witherSkeleton.getNavigation().stop();
        } else {
            // Within 6.25 blocks the mob keeps this path and strafes on top of it; farther out,
            // the circling step below replaces it.
            witherSkeleton.getNavigation().moveTo(target, 1.2);
        }

        // Strafe lateral
        if (dist < meleeRange * 2.5) {
            // true gives a positive sideways input and false a negative one, each with forward
            // input 0.5.
            if (strafingRight) {
                witherSkeleton.getMoveControl().strafe(0.5F, 0.5F);
            } else {
                witherSkeleton.getMoveControl().strafe(0.5F, -0.5F);
            }
        } else {
            // Se não está próximo o suficiente para strafe, circula o alvo
            Vec3 targetPos = target.position();
            Vec3 mobPos = witherSkeleton.position();
            Vec3 toTarget = targetPos.subtract(mobPos);
            // Turns the horizontal offset by 90 degrees: a target 10 blocks along +x gives
            // (0,0,10), which normalizes to (0,0,1), putting the circle point 5 blocks along +z
            // from the target.
            Vec3 perpendicular = new Vec3(-toTarget.z, 0, toTarget.x).normalize();
            Vec3 circlePos = targetPos.add(perpendicular.scale(5.0));
            // This overrides the path to the target set earlier in the tick, so beyond 6.25 blocks
            // the mob heads for the side point instead.
            witherSkeleton.getNavigation().moveTo(circlePos.x, circlePos.y, circlePos.z, 1.2);
        }

        // Ataque
        if (attackCooldown <= 0) {
            // A ready skeleton that is out of reach or lacks sight paths to the target at 1.3
            // instead of attacking.
            if (dist <= meleeRange && witherSkeleton.getSensing().hasLineOfSight(target)) {
                // Ataque melee
                DamageUtils.getMeleeDamage(stateManager);
                DamageUtils.performMeleeAttack(witherSkeleton, target);

                // Chance de aplicar efeito wither
                double effectRange = configManager.getEffectRange(stateManager.getMobTypeKey(), "wither", 1.5);
                double chance = configManager.getEffectChance(stateManager.getMobTypeKey(), "wither", 1.0);

                // With the defaults, the 1.5 effect range lies inside the 2.5 melee reach, so only
                // hits from 1.5 blocks or closer can wither. A chance of 1.0 always passes,
                // because nextDouble is below 1.
                if (dist <= effectRange && random.nextDouble() < chance) {
                    target.addEffect(new MobEffectInstance(
                            MobEffects.WITHER, 200, 1)); // 10 segundos, nível 2
                }

                // Set to 20 to 39 and then decremented at the end of this same tick, so the actual
                // wait is 19 to 38 ticks.
                attackCooldown = 20 + random.nextInt(20);
            } else {
                witherSkeleton.getNavigation().moveTo(target, 1.3);
            }
        }

        // Atualiza cooldowns
        if (attackCooldown > 0) attackCooldown--;
    }
}
