package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: an entity shot by an owner that
 * flies by its delta movement (no gravity, no hits) and leaves the level after {@link #MAX_LIFE} ticks.
 */
public abstract class Projectile extends Entity {
    /** Ticks a projectile lives before it is discarded, so the level does not fill up. */
    public static final int MAX_LIFE = 200;

    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public Entity getOwner() {
        return owner;
    }

    /** Sets the owner and puts the projectile at the owner's eyes (a little below, as vanilla does). */
    protected void placeAtOwner(LivingEntity shooter) {
        setOwner(shooter);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
    }

    /**
     * Sets the delta movement to the normalized direction (x, y, z) times {@code velocity}, with a
     * small random spread (vanilla's 0.0172275 per unit of inaccuracy), and turns the projectile to
     * face it.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        RandomSource random = getRandom();
        double spread = 0.0172275 * inaccuracy;
        Vec3 motion = new Vec3(x, y, z).normalize()
                .add((random.nextDouble() - random.nextDouble()) * spread,
                        (random.nextDouble() - random.nextDouble()) * spread,
                        (random.nextDouble() - random.nextDouble()) * spread)
                .scale(velocity);
        setDeltaMovement(motion);
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(motion.y, horizontal)));
    }

    /** Moves by the delta movement (Entity.tick) and discards the projectile once it is too old. */
    @Override
    public void tick() {
        super.tick();
        if (tickCount >= MAX_LIFE) {
            discard();
        }
    }
}
