package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a thrown trident (base damage 8). */
public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
        setBaseDamage(8.0);
    }

    /**
     * No loyalty return or hits, unlike Minecraft's trident.
     */
    public ThrownTrident(Level level, LivingEntity owner, ItemStack trident) {
        super(EntityType.TRIDENT, owner, level, trident, trident);
        setBaseDamage(8.0);
    }
}
