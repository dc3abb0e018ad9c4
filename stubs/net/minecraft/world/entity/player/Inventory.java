package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a player's carried items (plus what they wear and hold). */
public class Inventory {
    private final Player player;
    private final List<ItemStack> items = new ArrayList<>();

    public Inventory(Player player) {
        this.player = player;
    }

    /** Puts a stack in the inventory (for the host and tests); false for an empty stack. */
    public boolean add(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        items.add(stack);
        return true;
    }

    /** True when a carried, worn or held non-empty stack has the same item. */
    public boolean contains(ItemStack stack) {
        for (ItemStack carried : items) {
            if (!carried.isEmpty() && carried.getItem() == stack.getItem()) {
                return true;
            }
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack worn = player.getItemBySlot(slot);
            if (!worn.isEmpty() && worn.getItem() == stack.getItem()) {
                return true;
            }
        }
        return false;
    }
}
