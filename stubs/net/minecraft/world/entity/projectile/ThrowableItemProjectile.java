package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a thrown projectile that shows an item. */
public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    private ItemStack item;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter,
                                      Level level) {
        super(type, shooter, level);
    }

    /** The item kind shown when no stack was set. */
    protected abstract Item getDefaultItem();

    public void setItem(ItemStack item) {
        this.item = item;
    }

    /** The stack set with {@link #setItem}, else a stack of the default item. */
    public ItemStack getItem() {
        return item != null ? item : new ItemStack(getDefaultItem());
    }
}
