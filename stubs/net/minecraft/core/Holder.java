package net.minecraft.core;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a reference to a registered value. */
public interface Holder<T> {
    T value();

    /** A holder that directly wraps the given value. */
    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A holder wrapping a value directly, without a registry. */
    record Direct<T>(T value) implements Holder<T> {
    }
}
