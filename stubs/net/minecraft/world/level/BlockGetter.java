package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: anything that can report the block at a position. */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);
}
