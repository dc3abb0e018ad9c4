package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the potion kinds the mod uses. */
public final class Potions {
    public static final Holder<Potion> HARMING = Holder.direct(new Potion("harming"));

    private Potions() {
    }
}
