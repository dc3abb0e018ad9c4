package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a shulker's bullet. With a target
 * it steers straight at it each tick (at least {@link #SPEED}); without one it keeps its delta movement.
 */
public class ShulkerBullet extends Projectile {
    /** Homing speed in blocks per tick. */
    private static final double SPEED = 0.15;

    private Entity finalTarget;
    private Direction.Axis currentMoveDirection;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
    }

    /** Owned by {@code owner}, at its eyes; {@code target} and {@code axis} may be null. */
    public ShulkerBullet(Level level, LivingEntity owner, Entity target, Direction.Axis axis) {
        this(EntityType.SHULKER_BULLET, level);
        placeAtOwner(owner);
        this.finalTarget = target;
        this.currentMoveDirection = axis;
        steer();
    }

    @Override
    public void tick() {
        steer();
        super.tick();
    }

    /** Points the delta movement at the (live) target's middle. */
    private void steer() {
        if (finalTarget == null || !finalTarget.isAlive()) {
            return;
        }
        Vec3 aim = new Vec3(finalTarget.getX(), finalTarget.getY() + finalTarget.getBbHeight() / 2.0, finalTarget.getZ())
                .subtract(position());
        setDeltaMovement(aim.normalize().scale(Math.max(SPEED, getDeltaMovement().length())));
    }
}
