/*
 * Makes a magma cube close in on the StateManager's target, stepping with ParkourNavigator where
 * it can. Once within a reach that grows with its size, it deals contact damage every 20 ticks.
 * The damage is its attack-damage attribute, raised by half while it burns, and is applied through
 * DamageUtils as a mob attack.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.utils.ParkourNavigator;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.MagmaCube;

public class AdvancedMagmaCubeGoal extends Goal {
    private final MagmaCube magmaCube;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;
    private int attackCooldown;

    public AdvancedMagmaCubeGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.magmaCube = (MagmaCube) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        this.random = magmaCube.getRandom();
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && magmaCube.canAttack(target);
    }

    @Override
    public void start() {
        attackCooldown = 0;
    }

    @Override
    public void tick() {
        LivingEntity target = stateManager.getTarget();
        if (target == null) return;

        double distanceSq = magmaCube.distanceToSqr(target);
        magmaCube.getLookControl().setLookAt(target, 10.0F, 10.0F);

        // Reach compares squared distance with twice the size. Size 1 hits under about 1.41
        // blocks, while size 4 hits under a squared distance of 8, about 2.83 blocks.
        if (distanceSq < magmaCube.getSize() * 2.0D) { // Close enough based on size
            magmaCube.getNavigation().stop();
            if (attackCooldown <= 0) {
                // Set before the sight check, so a hidden target still costs the full wait; the
                // decrement at the end of this tick leaves 19.
                attackCooldown = 20; // Fixed cooldown
                if (magmaCube.getSensing().hasLineOfSight(target)) {
                    float damage = (float) magmaCube.getAttributeValue(Attributes.ATTACK_DAMAGE);
                    // For example, an attack damage of 6 becomes 9 while the cube is on fire.
                    if (magmaCube.isOnFire()) damage *= 1.5f; // Bonus for being on fire
                    DamageUtils.applyDamage(target, magmaCube.level().damageSources().mobAttack(magmaCube), damage);
                }
            }
        } else {
            // Returning after a step skips the cooldown decrement below, so the countdown stands
            // still on step ticks.
            if (ParkourNavigator.trySimpleParkourStep(magmaCube)) {
                return;
            }
            magmaCube.getNavigation().moveTo(target, 1.0D);
        }

        if (attackCooldown > 0) attackCooldown--;
    }
}
