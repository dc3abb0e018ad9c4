/*
 * Aims and fires a skeleton's projectile along a ballistic arc. canUse requires a live, visible
 * target that is not a creative or spectator player. After the cooldown, range and sight checks,
 * tick predicts an aim point, picks a launch speed that falls with distance, solves for the launch
 * angle under a fixed gravity and hands the direction to ProjectileFactory. The range here comes
 * from the ConfigManager, not from the StateManager.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Enhanced behaviour for Skeleton that uses configurable detection range and basic physics-based lead calculations.
 */
public class AdvancedSkeletonGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final ConfigManager configManager;
    private final MobAILogger logger;

    private LivingEntity target;
    private int attackCooldown = 0;

    // Physics / tuning
    private static final double GRAVITY = 0.05D;

    public AdvancedSkeletonGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.mob = stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob == null || !mob.isAlive())
            return false;
        this.target = stateManager.getTarget();
        if (target == null || !target.isAlive())
            return false;
        // Don't attack creative/spectator players
        if (target instanceof Player) {
            Player p = (Player) target;
            if (p.isCreative() || p.isSpectator())
                return false;
        }
        return mob.getSensing().hasLineOfSight(target);
    }

    @Override
    public void start() {
        attackCooldown = 0;
    }

    @Override
    public void stop() {
        this.target = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (target == null || !target.isAlive())
            return;
        // Pre-decrement from the 0 set in start, so the first tick fires at once.
        if (--attackCooldown > 0)
            return;

        double distanceSq = mob.distanceToSqr(target);
        double maxRange = configManager.getDetectionRange();
        
        if (distanceSq > (maxRange * maxRange))
            return; // too far

        if (!mob.getSensing().hasLineOfSight(target))
            return;

        // Build origin and predicted aim vector
        Vec3 origin = mob.position().add(0, mob.getEyeHeight(), 0);
        Vec3 aimPoint = RangedAttackUtils.predictAimPoint(mob, target).add(0, 1.5, 0);

        double dx = aimPoint.x - origin.x;
        double dz = aimPoint.z - origin.z;
        double dy = aimPoint.y - origin.y;

        // The floor of 0.001 keeps the divisions by horizontal below finite when the target is
        // straight above or below.
        double horizontal = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));

        // Compute a suggested launch speed based on distance and relative gravity
        float baseSpeed = 2.5F;
        // Speed falls with distance: range 16 and distance 4 give a factor of 0.75 and a speed of
        // 1.875, while from 8 blocks out the factor holds at 0.5 and the speed at 1.25.
        float velocityFactor = Math.max(0.5F, 1.0F - (float) Math.sqrt(distanceSq) / (float) maxRange);
        float speed = baseSpeed * velocityFactor;

        // Clamp speed
        speed = Math.max(0.5F, speed);

        // Ballistic angle computation
        Vec3 dir;
        double v2 = speed * speed;
        double g = GRAVITY;
        // Discriminant of the fixed-speed launch angle formula, negative when the target cannot be
        // reached at this speed; with speed 2.5, horizontal 10 and dy 0 it is 39.0625 - 0.25 =
        // 38.8125.
        double underSqrt = v2 * v2 - g * (g * horizontal * horizontal + 2.0 * dy * v2);
        if (underSqrt >= 0) {
            double sqrt = Math.sqrt(underSqrt);
            // The minus root picks the flatter of the two arcs; the example above gives a tangent
            // of about 0.04, a launch about 2.3 degrees up.
            double tanTheta = (v2 - sqrt) / (g * horizontal);
            double hx = dx / horizontal;
            double hz = dz / horizontal;
            // A unit horizontal heading with the tangent as its vertical part, once normalized,
            // points along that launch angle.
            dir = new Vec3(hx, tanTheta, hz).normalize();
        } else {
            // fallback: simple linear direction to aimPoint
            dir = aimPoint.subtract(origin).normalize();
        }

        // Simple damage: base from config or StateManager
        double configuredDamage = DamageUtils.getRangedDamage(stateManager);

        // Use centralized projectile factory to create the arrow/projectile
        ProjectileFactory.spawnProjectile(mob, dir, speed, 1.0F, mob.getMainHandItem(), null, configuredDamage);
        // Reports the shot before the next cooldown is taken from RangedAttackUtils as a ranged
        // attack.
        stateManager.onAttackExecuted();
        
    // Use RangedAttackUtils for cooldown calculation
    attackCooldown = RangedAttackUtils.calculateAttackCooldown(mob, stateManager, true);
    }

}
