package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: holder of the game event bus. */
public final class NeoForge {
    /**
     * The game event bus (a real bus). Not final: each StandInServer start assigns a fresh bus so that
     * servers made one after another in one JVM do not share listeners.
     */
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
