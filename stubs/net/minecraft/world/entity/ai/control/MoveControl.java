package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the mob's strafing. After strafe(forward, right)
 * the next tick moves the mob, relative to its yRot, by the input (capped at length 1) times its movement speed.
 * Walking to a destination is done by PathNavigation.
 */
public class MoveControl implements Control {
    protected final Mob mob;
    protected float strafeForwards;
    protected float strafeRight;
    protected boolean strafing;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** Strafes for one tick: forward/backward and sideways (positive is to the mob's left, as in the game). */
    public void strafe(float forward, float right) {
        this.strafeForwards = forward;
        this.strafeRight = right;
        this.strafing = true;
    }

    public void tick() {
        if (!strafing) {
            return;
        }
        strafing = false;
        double forward = strafeForwards;
        double side = strafeRight;
        double length = Math.sqrt(forward * forward + side * side);
        if (length < 1.0E-4) {
            return;
        }
        if (length > 1.0) {
            forward /= length;
            side /= length;
        }
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double yaw = Math.toRadians(mob.getYRot());
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        double dx = (side * cos - forward * sin) * speed;
        double dz = (forward * cos + side * sin) * speed;
        mob.setPosRaw(mob.getX() + dx, mob.getY(), mob.getZ() + dz);
    }
}
