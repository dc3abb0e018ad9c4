package net.minecraft.server.level;

import java.util.ArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the server's level, which the host ticks. */
public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    /** The overworld. */
    public ServerLevel() {
        this(Level.OVERWORLD);
    }

    /** One server tick: every entity ticks (over a copy of the list), removed and dead ones leave, game time advances. */
    public void tick() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(entity -> entity.isRemoved() || !entity.isAlive());
        gameTime++;
    }
}
