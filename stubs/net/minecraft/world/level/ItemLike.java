package net.minecraft.world.level;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: anything that has an item form.
 * {@code asItem()} has a default (air) so that blocks without an item form need not implement it.
 */
public interface ItemLike {
    /** The item this stands for; the stand-in default is air (Item overrides it). */
    default Item asItem() {
        return Items.AIR;
    }
}
