package net.minecraft.sounds;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a named sound; nothing is ever heard. */
public class SoundEvent {
    private final String id;

    public SoundEvent(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
