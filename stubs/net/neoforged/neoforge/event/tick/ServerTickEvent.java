package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: events around each server tick. */
public abstract class ServerTickEvent extends Event {
    protected ServerTickEvent() {
    }

    /** Posted after the level has ticked. */
    public static class Post extends ServerTickEvent {
        public Post() {
        }
    }
}
