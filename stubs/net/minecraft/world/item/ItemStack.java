package net.minecraft.world.item;

import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.ItemLike;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a count of one item kind, with
 * optional potion contents (the stand-in form of the real POTION_CONTENTS data component).
 */
public final class ItemStack {
    /** The empty stack: air, count 0. */
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private PotionContents potionContents;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    /** Air for an empty stack, else the item kind. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The potion this stack holds, or null (stand-in accessor for the potion data component). */
    public PotionContents getPotionContents() {
        return potionContents;
    }

    public void setPotionContents(PotionContents potionContents) {
        this.potionContents = potionContents;
    }

    /** "&lt;count&gt; &lt;item id&gt;", like the real stack. */
    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
