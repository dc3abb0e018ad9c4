package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: vanilla goal that now and then (2% a tick)
 * looks at the nearest entity of a class within range (or at the mob's target) for 2 to 4 seconds.
 */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected final float probability;
    protected LivingEntity lookAt;
    private int lookTime;

    /**
     * The vanilla goal also has a five-argument constructor with an onlyHorizontal flag, which
     * this stub lacks.
     */
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = probability;
        setFlags(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextFloat() >= probability) {
            return false;
        }
        // The target kept here is what the goal looks at, unlike vanilla, where the nearest-entity
        // search that follows always overwrites the target.
        if (mob.getTarget() != null) {
            lookAt = mob.getTarget();
        } else {
            double rangeSqr = (double) lookDistance * lookDistance;
            lookAt = null;
            double best = Double.MAX_VALUE;
            for (LivingEntity e : mob.level().getEntitiesOfClass(lookAtType,
                    mob.getBoundingBox().inflate(lookDistance, 3.0, lookDistance), e -> e != mob && e.isAlive())) {
                double d = mob.distanceToSqr(e);
                if (d <= rangeSqr && d < best) {
                    best = d;
                    lookAt = e;
                }
            }
        }
        return lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        return lookAt != null && lookAt.isAlive() && lookTime > 0
                && mob.distanceToSqr(lookAt) <= (double) lookDistance * lookDistance;
    }

    @Override
    public void start() {
        lookTime = 40 + mob.getRandom().nextInt(40);
    }

    @Override
    public void stop() {
        lookAt = null;
    }

    @Override
    public void tick() {
        if (lookAt != null && lookAt.isAlive()) {
            mob.getLookControl().setLookAt(lookAt.getX(), lookAt.getEyeY(), lookAt.getZ());
            lookTime--;
        }
    }
}
