package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: ray tests of a shot against entities. */
public final class ProjectileUtil {
    /** How far (blocks) a hit box is grown for the test, as vanilla's pick radius. */
    private static final double PICK_RADIUS = 0.3;
    /** Sampling step along the segment, in blocks. */
    private static final double STEP = 0.05;

    private ProjectileUtil() {
    }

    /**
     * The entity nearest to {@code start}, among those in {@code shooter.level().getEntities(shooter, box)}
     * that pass {@code filter}, whose bounding box grown by 0.3 the segment start→end passes through,
     * closer (squared distance from start to the entry point) than {@code maxDistSqr}; null if none.
     * The segment is sampled every 0.05 blocks.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB box,
                                                     Predicate<Entity> filter, double maxDistSqr) {
        Entity best = null;
        double bestDistSqr = maxDistSqr;
        Vec3 segment = end.subtract(start);
        int steps = Math.max(1, (int) Math.ceil(segment.length() / STEP));
        for (Entity candidate : shooter.level().getEntities(shooter, box)) {
            if (!filter.test(candidate)) {
                continue;
            }
            AABB hitBox = candidate.getBoundingBox().inflate(PICK_RADIUS);
            for (int i = 0; i <= steps; i++) {
                Vec3 point = start.add(segment.scale((double) i / steps));
                if (hitBox.contains(point)) {
                    double distSqr = start.distanceToSqr(point);
                    if (distSqr < bestDistSqr || (distSqr == 0.0 && bestDistSqr >= 0.0)) {
                        best = candidate;
                        bestDistSqr = distSqr;
                    }
                    break;
                }
            }
        }
        return best == null ? null : new EntityHitResult(best);
    }
}
