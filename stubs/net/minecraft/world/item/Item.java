package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: an item kind, known by its id
 * (e.g. "bow").
 */
public class Item implements ItemLike {
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    /** The translation key, "item.minecraft.&lt;id&gt;". */
    public String getDescriptionId() {
        return "item.minecraft." + id;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The item's id, as the real item prints its registry path. */
    @Override
    public String toString() {
        return id;
    }
}
