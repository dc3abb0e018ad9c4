package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: an arrow-like projectile with a
 * base damage, the item it gives back on pickup and the weapon it was fired from.
 */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private ItemStack pickupItem = ItemStack.EMPTY;
    private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** Owned by {@code owner}, placed at its eyes; {@code firedFromWeapon} may be null. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
                            ItemStack pickupItem, ItemStack firedFromWeapon) {
        this(type, level);
        placeAtOwner(owner);
        this.pickupItem = pickupItem == null ? ItemStack.EMPTY : pickupItem;
        this.firedFromWeapon = firedFromWeapon;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    /** Base damage for a mob's shot: 2.0 plus half the launch velocity. */
    public void setBaseDamageFromMob(float velocity) {
        setBaseDamage(2.0 + velocity * 0.5);
    }

    /** The stack a player would pick up. */
    public ItemStack getPickupItemStackOrigin() {
        return pickupItem;
    }

    /** The weapon this was fired from, or null. */
    public ItemStack getWeaponItem() {
        return firedFromWeapon;
    }
}
