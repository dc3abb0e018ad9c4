/*
 * Holds the named sound events the mod plays, some as plain events and some wrapped in holders.
 */
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the vanilla sounds the mod plays. */
public final class SoundEvents {
    public static final SoundEvent SPLASH_POTION_BREAK = new SoundEvent("entity.splash_potion.break");
    public static final SoundEvent SPLASH_POTION_THROW = new SoundEvent("entity.splash_potion.throw");
    public static final SoundEvent GENERIC_SMALL_FALL = new SoundEvent("entity.generic.small_fall");
    public static final SoundEvent GHAST_SHOOT = new SoundEvent("entity.ghast.shoot");
    public static final Holder<SoundEvent> ARROW_SHOOT = sound("entity.arrow.shoot");
    public static final Holder<SoundEvent> BLAZE_SHOOT = sound("entity.blaze.shoot");
    public static final Holder<SoundEvent> CROSSBOW_SHOOT = sound("item.crossbow.shoot");
    public static final Holder<SoundEvent> ENDER_DRAGON_SHOOT = sound("entity.ender_dragon.shoot");
    public static final Holder<SoundEvent> LLAMA_SPIT = sound("entity.llama.spit");
    public static final Holder<SoundEvent> SHULKER_SHOOT = sound("entity.shulker.shoot");
    public static final Holder<SoundEvent> SNOW_GOLEM_SHOOT = sound("entity.snow_golem.shoot");
    public static final Holder<SoundEvent> TRIDENT_THROW = sound("item.trident.throw");
    public static final Holder<SoundEvent> WITHER_SHOOT = sound("entity.wither.shoot");

    private SoundEvents() {
    }

    /**
     * The holder wraps a fresh event without any registry, unlike Minecraft, which registers each
     * sound event.
     */
    private static Holder<SoundEvent> sound(String id) {
        return Holder.direct(new SoundEvent(id));
    }
}
