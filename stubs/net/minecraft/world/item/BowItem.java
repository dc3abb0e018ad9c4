package net.minecraft.world.item;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the bow item kind. */
public class BowItem extends ProjectileWeaponItem {
    public BowItem(String id) {
        super(id);
    }
}
