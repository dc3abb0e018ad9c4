package net.minecraft.world.phys.shapes;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a block's collision shape, reduced to
 * "empty" or "a full cube". Instances come from {@link Shapes}.
 */
public abstract class VoxelShape {
    public abstract boolean isEmpty();
}
