package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: posted once on the mod bus after mod construction. */
public class FMLCommonSetupEvent extends Event {
    public FMLCommonSetupEvent() {
    }
}
