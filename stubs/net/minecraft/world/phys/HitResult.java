package net.minecraft.world.phys;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the result of a ray test, at a location. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    /** What the ray hit. */
    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
