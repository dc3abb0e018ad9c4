package net.minecraft.world.phys.shapes;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the empty and full-cube shapes. */
public final class Shapes {
    private static final VoxelShape EMPTY = new Simple(true);
    private static final VoxelShape BLOCK = new Simple(false);

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    /**
     * Unlike the game's voxel shapes, which carry box geometry, each shape here keeps only an
     * empty-or-full flag.
     */
    private static final class Simple extends VoxelShape {
        private final boolean empty;

        Simple(boolean empty) {
            this.empty = empty;
        }

        @Override
        public boolean isEmpty() {
            return empty;
        }

        @Override
        public String toString() {
            return empty ? "empty" : "block";
        }
    }
}
