/*
 * Runs melee and underwater laser attacks for the StateManager's mob, caching the target chosen in
 * canUse and acting in tick only once the pre-decremented cooldown has run out. A tick that gets
 * past the cooldown goes on only if the target is within the StateManager's detection range and in
 * sight. It then strikes in melee at 1.75 blocks or less, tries a laser when the mob is in water
 * and 3 or more blocks away, and otherwise walks toward the target. Each executed attack rearms
 * the cooldown through RangedAttackUtils and reports to StateManager.onAttackExecuted.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class AdvancedGuardianGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob; 
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private LivingEntity target;
    private int attackCooldown = 0; 

    public AdvancedGuardianGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.mob = stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (this.mob == null || !this.mob.isAlive()) return false;
        this.target = stateManager.getTarget();
        if (this.target == null || !this.target.isAlive()) return false;
        // Creative and spectator players are never picked, so the goal does not start against
        // them.
        if (this.target instanceof Player p && (p.isCreative() || p.isSpectator())) return false; 
        return this.mob.getSensing().hasLineOfSight(this.target);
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
        // Pre-decrement: a cooldown of 3 returns on the next two ticks and acts on the third. From
        // the zero set in start, the first tick goes straight through. The counter keeps falling
        // below zero while nothing rearms it.
        if (--this.attackCooldown > 0) return;

        double distanceSq = this.mob.distanceToSqr(this.target);
        double maxRange = this.stateManager != null ? this.stateManager.getDetectionRange() : 12.0D;
        // Out of range, the tick returns before the approach at the end, so this goal never closes
        // a gap wider than the detection range.
        if (distanceSq > maxRange * maxRange) return; 
        if (!this.mob.getSensing().hasLineOfSight(this.target)) {
            return;
        }

    double dist = Math.sqrt(distanceSq);
        // Melee within 1.75 blocks
        if (dist <= 1.75D) {
            // In 90 percent of close ticks the mob deals melee damage; in the other 10 percent it
            // only swings. Both cases still rearm the cooldown and count as an attack.
            if (this.mob.getRandom().nextDouble() < 0.9D) {
                // Perform melee attack via utils
                DamageUtils.getMeleeDamage(stateManager);
                DamageUtils.performMeleeAttack(this.mob, this.target);
            } else {
                this.mob.swing(this.mob.getUsedItemHand());
            }
            this.attackCooldown = RangedAttackUtils.calculateAttackCooldown(this.mob, this.stateManager, false);
            this.stateManager.onAttackExecuted();
            return;
        }

        // Ranged laser: only underwater
        if (this.mob.isInWater() && dist >= 3.0D && dist <= maxRange) { // min distance bigger for laser
            Vec3 targetLeadPoint = RangedAttackUtils.predictAimPoint(this.mob, this.target);
            this.mob.getLookControl().setLookAt(targetLeadPoint.x, targetLeadPoint.y, targetLeadPoint.z, 30.0F, 30.0F);
            double accuracy = RangedAttackUtils.calculateRangedAccuracy(this.mob, distanceSq, maxRange);
            // Lowers the hit chance by how much of the target's motion runs along the line from
            // mob to target. A target moving straight away at 0.4 blocks per tick gives a dot of
            // 0.4 and a factor of 0.8, while purely sideways motion leaves the factor at 1.
            double motionFactor = 1.0D - Math.abs(this.target.getDeltaMovement().dot(this.target.position().subtract(this.mob.position()).normalize())) * 0.5D;
            // A miss sets no cooldown, so the next tick may roll again, and control falls through
            // to the approach below.
            if (this.mob.getRandom().nextDouble() < accuracy * motionFactor) {
                // Emit laser
                this.mob.swing(this.mob.getUsedItemHand());
                double dmg = this.stateManager.getConfigManager().getSpecialDamage(this.stateManager.getMobTypeKey(),
                        "laser", DamageUtils.difficultyKey(this.mob.level()));
                // A configured laser damage that is NaN or not positive falls back to the ordinary
                // ranged damage.
                if (Double.isNaN(dmg) || dmg <= 0.0) dmg = DamageUtils.getRangedDamage(this.stateManager);
                DamageUtils.applyDamage(this.target, this.mob.level().damageSources().magic(), (float) dmg);
                this.attackCooldown = RangedAttackUtils.calculateAttackCooldown(this.mob, this.stateManager, true);
                this.stateManager.onAttackExecuted();
                return;
            } else {
                // miss animation
                this.mob.swing(this.mob.getUsedItemHand());
            }
        }

        // Movement: approach
        this.mob.getNavigation().moveTo(this.target, Math.max(0.6D, this.mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
    }
}
