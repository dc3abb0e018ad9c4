package net.minecraft.world.item;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a weapon that shoots projectiles. */
public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(String id) {
        super(id);
    }
}
