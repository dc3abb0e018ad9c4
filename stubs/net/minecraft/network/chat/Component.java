package net.minecraft.network.chat;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a chat text; only plain literal text. */
public interface Component {
    /** The plain text of this component. */
    String getString();

    /** A component holding exactly the given text. */
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
