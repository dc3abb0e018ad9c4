package net.minecraft.network.chat;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a literal text component. */
public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
