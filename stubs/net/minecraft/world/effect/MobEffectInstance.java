package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: an effect applied to an entity for a time. */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    /** The effect for duration ticks at the given amplifier (0 = level 1). */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    /** Counts one tick off the duration; false once the effect has run out. */
    public boolean tickDown() {
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect.value().getName() + " x" + (amplifier + 1) + ", " + duration + " ticks";
    }
}
