package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: vanilla goal that, one tick in randomInterval,
 * targets the nearest entity of a class within the mob's follow range that the mob can attack.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private static final int DEFAULT_RANDOM_INTERVAL = 10;

    protected final Class<T> targetType;
    protected final int randomInterval;
    private final Predicate<LivingEntity> selector;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) {
        this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, mustReach, null);
    }

    /** selector may be null (any entity of the class qualifies). */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
            boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob, mustSee, mustReach);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
        setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) {
            return false;
        }
        findTarget();
        return target != null;
    }

    /** Picks the nearest qualifying entity within the follow range, or null. */
    protected void findTarget() {
        double range = getFollowDistance();
        double best = range * range;
        target = null;
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                e -> canAttack(e) && (selector == null || selector.test(e)))) {
            double d = mob.distanceToSqr(e);
            if (d <= best) {
                best = d;
                target = e;
            }
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }
}
