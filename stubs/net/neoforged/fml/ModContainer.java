package net.neoforged.fml;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the loader's handle on one loaded mod. */
public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }
}
