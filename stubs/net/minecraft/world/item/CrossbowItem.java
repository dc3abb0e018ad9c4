package net.minecraft.world.item;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the crossbow item kind. */
public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(String id) {
        super(id);
    }
}
