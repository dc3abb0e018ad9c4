package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a ray test that hit an entity. */
public class EntityHitResult extends HitResult {
    private final Entity entity;

    /** A hit on the entity at its position. */
    public EntityHitResult(Entity entity) {
        this(entity, entity.position());
    }

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public Type getType() {
        return Type.ENTITY;
    }
}
