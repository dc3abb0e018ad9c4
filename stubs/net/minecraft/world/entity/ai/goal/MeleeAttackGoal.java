package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: vanilla goal that walks the mob to its target
 * and hits it (mob.doHurtTarget) when within reach, at most once every 20 ticks.
 */
public class MeleeAttackGoal extends Goal {
    /** Horizontal reach beyond the mob's own box, as in 1.21 (sqrt(2.04) - 0.6). */
    private static final double DEFAULT_ATTACK_REACH = Math.sqrt(2.04) - 0.6;

    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive() && !isUntouchable(target);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive() || isUntouchable(target)) {
            return false;
        }
        return followingTargetEvenIfNotSeen || !mob.getNavigation().isDone() || isWithinMeleeAttackRange(target);
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(mob.getTarget(), speedModifier);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() {
        if (mob.getTarget() != null && isUntouchable(mob.getTarget())) {
            mob.setTarget(null);
        }
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) {
            return;
        }
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
        boolean seen = mob.getSensing().hasLineOfSight(target);
        if ((followingTargetEvenIfNotSeen || seen) && ticksUntilNextPathRecalculation <= 0) {
            // Re-aim every 4-10 ticks, less often when far away.
            double d = mob.distanceToSqr(target);
            ticksUntilNextPathRecalculation = 4 + mob.getRandom().nextInt(7) + (d > 1024.0 ? 10 : d > 256.0 ? 5 : 0);
            mob.getNavigation().moveTo(target, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (ticksUntilNextAttack <= 0 && seen && isWithinMeleeAttackRange(target)) {
            ticksUntilNextAttack = 20;
            mob.swing(InteractionHand.MAIN_HAND);
            mob.doHurtTarget(target);
        }
    }

    /**
     * Width-based reach: the mob's box grown horizontally by about 0.83 must overlap the target's box (for a zombie
     * and a player, centres up to about 1.4 blocks apart horizontally).
     */
    protected boolean isWithinMeleeAttackRange(LivingEntity target) {
        AABB reach = mob.getBoundingBox().inflate(DEFAULT_ATTACK_REACH, 0.0, DEFAULT_ATTACK_REACH);
        return reach.intersects(target.getBoundingBox());
    }

    private static boolean isUntouchable(LivingEntity target) {
        return target instanceof Player p && (p.isCreative() || p.isSpectator());
    }
}
