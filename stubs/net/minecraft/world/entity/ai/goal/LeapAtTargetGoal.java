package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: vanilla goal that makes a grounded mob leap
 * at its target when the target is 2 to 4 blocks away (one chance in five a tick).
 */
public class LeapAtTargetGoal extends Goal {
    private final Mob mob;
    private final float yd;
    private LivingEntity target;

    /** yd is the upward speed of the leap. */
    public LeapAtTargetGoal(Mob mob, float yd) {
        this.mob = mob;
        this.yd = yd;
        setFlags(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        target = mob.getTarget();
        if (target == null || !mob.onGround()) {
            return false;
        }
        double d = mob.distanceToSqr(target);
        return d >= 4.0 && d <= 16.0 && mob.getRandom().nextInt(5) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.onGround();
    }

    /** Sets the delta movement: 0.4 horizontally toward the target plus a fifth of the current motion, yd up. */
    @Override
    public void start() {
        Vec3 motion = mob.getDeltaMovement();
        Vec3 toward = new Vec3(target.getX() - mob.getX(), 0.0, target.getZ() - mob.getZ());
        if (toward.lengthSqr() > 1.0E-7) {
            toward = toward.normalize().scale(0.4).add(motion.scale(0.2));
        }
        mob.setDeltaMovement(toward.x, yd, toward.z);
    }
}
