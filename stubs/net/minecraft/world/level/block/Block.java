package net.minecraft.world.level.block;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a block type, with an id and solidity. */
public class Block implements ItemLike {
    private final String id;
    private final BlockState defaultState;

    /** A block type; solid blocks collide, block sight and can be stood on. */
    public Block(String id, boolean solid) {
        this.id = id;
        this.defaultState = new BlockState(this, solid);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + id + "}";
    }
}
