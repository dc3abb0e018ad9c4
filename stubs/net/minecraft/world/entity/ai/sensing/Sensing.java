package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: what a mob can see (line of sight through the block map). */
public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /** False when a solid block stands on the line between the eyes (see LivingEntity.hasLineOfSight). */
    public boolean hasLineOfSight(Entity entity) {
        return mob.hasLineOfSight(entity);
    }
}
