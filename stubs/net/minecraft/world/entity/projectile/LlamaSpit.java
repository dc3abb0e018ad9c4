package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a llama's spit. */
public class LlamaSpit extends Projectile {
    public LlamaSpit(EntityType<? extends LlamaSpit> type, Level level) {
        super(type, level);
    }

    /**
     * Never damages; Minecraft's spit deals 1 on hit.
     */
    public LlamaSpit(Level level, Llama spitter) {
        this(EntityType.LLAMA_SPIT, level);
        placeAtOwner(spitter);
    }
}
