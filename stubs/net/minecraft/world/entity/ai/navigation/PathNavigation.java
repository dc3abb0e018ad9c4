package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: straight-line navigation. moveTo records a
 * destination (or an entity to follow) and a speed modifier; each tick the mob walks straight toward it by
 * speed modifier x movement speed attribute and faces that way; it is done within 0.5 blocks. A mob in mid-air
 * (after a jump or knockback) only moves sideways, so it still falls back to its ground.
 */
public abstract class PathNavigation {
    private static final double REACHED = 0.5;

    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    private Entity followed;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** A straight path to the point, or null when the point is inside a solid block. */
    public Path createPath(double x, double y, double z, int accuracy) {
        if (level.getBlockState(BlockPos.containing(x, y, z)).isSolid()) {
            return null;
        }
        return new Path(mob.position(), new Vec3(x, y, z));
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(x, y, z, 1), speed);
    }

    /** Follows the entity: the destination is its current position each tick. */
    public boolean moveTo(Entity entity, double speed) {
        boolean started = moveTo(createPath(entity.getX(), entity.getY(), entity.getZ(), 1), speed);
        if (started) {
            followed = entity;
        }
        return started;
    }

    public boolean moveTo(Path newPath, double speed) {
        followed = null;
        if (newPath == null) {
            path = null;
            return false;
        }
        path = newPath;
        speedModifier = speed;
        return true;
    }

    public Path getPath() {
        return path;
    }

    public boolean isDone() {
        return path == null || path.isDone();
    }

    public boolean isInProgress() {
        return !isDone();
    }

    public void stop() {
        path = null;
        followed = null;
    }

    /**
     * True when a mob can stand at the block: it is not solid, and the block below is solid or (the stand-in world
     * has no terrain) it is at the height the mob stands at now.
     */
    public boolean isStableDestination(BlockPos pos) {
        if (level.getBlockState(pos).isSolid()) {
            return false;
        }
        return level.getBlockState(pos.below()).isSolid() || pos.getY() == mob.blockPosition().getY();
    }

    /** Walks one step toward the destination. */
    public void tick() {
        if (isDone()) {
            return;
        }
        if (followed != null) {
            if (!followed.isAlive()) {
                stop();
                return;
            }
            path = new Path(mob.position(), followed.position());
        }
        Vec3 destination = path.getDestination();
        Vec3 offset = destination.subtract(mob.position());
        double distance = offset.length();
        if (distance <= REACHED) {
            finish();
            return;
        }
        double step = speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        mob.setSpeed((float) step);
        if (step <= 0.0) {
            return;
        }
        Vec3 next = step >= distance ? destination : mob.position().add(offset.scale(step / distance));
        mob.setYRot((float) (Math.toDegrees(Math.atan2(offset.z, offset.x)) - 90.0));
        if (mob.onGround() || mob.isNoGravity() || mob instanceof FlyingMob) {
            mob.setPos(next.x, next.y, next.z);
        } else {
            mob.setPosRaw(next.x, mob.getY(), next.z);
        }
        double left = mob.position().distanceToSqr(destination);
        while (path.getNextNodeIndex() < path.getNodeCount() - 1
                && center(path.getNextNodePos()).distanceToSqr(destination) >= left) {
            path.advance();
        }
        if (Math.sqrt(left) <= REACHED) {
            finish();
        }
    }

    /** Arrived: the path is done (a followed entity is no longer followed). */
    private void finish() {
        followed = null;
        while (!path.isDone()) {
            path.advance();
        }
    }

    private static Vec3 center(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }
}
