package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a block in the world (one state per block). */
public class BlockState {
    private final Block block;
    private final boolean solid;

    /** The state of the given block; made once per block by Block's constructor. */
    public BlockState(Block block, boolean solid) {
        this.block = block;
        this.solid = solid;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean isSolid() {
        return solid;
    }

    /** A full cube for solid blocks, empty otherwise (the position does not matter in the stand-in). */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return isSolid() ? Shapes.block() : Shapes.empty();
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
