package net.minecraft.core;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: an integer 3-vector, base of BlockPos. */
public class Vec3i {
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** Mutators for the mutable subclass (BlockPos.MutableBlockPos). */
    protected Vec3i setX(int x) {
        this.x = x;
        return this;
    }

    protected Vec3i setY(int y) {
        this.y = y;
        return this;
    }

    protected Vec3i setZ(int z) {
        this.z = z;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.getX() == x && v.getY() == y && v.getZ() == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        // Minecraft's Vec3i prints through Guava's toStringHelper, like Vec3i{x=1, y=2, z=3}; this
        // prints [1, 2, 3].
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
