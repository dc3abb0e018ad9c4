package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the vanilla effects the mod applies. */
public final class MobEffects {
    public static final Holder<MobEffect> POISON = Holder.direct(new MobEffect("poison"));
    public static final Holder<MobEffect> WITHER = Holder.direct(new MobEffect("wither"));
    public static final Holder<MobEffect> DIG_SLOWDOWN = Holder.direct(new MobEffect("mining_fatigue"));

    private MobEffects() {
    }
}
