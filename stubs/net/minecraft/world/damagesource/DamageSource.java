package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the kind and cause of a hit. */
public class DamageSource {
    private final String msgId;
    private final Entity entity;

    /** A source of the given kind ("mob", "player", "magic", "generic"); entity is the attacker or null. */
    public DamageSource(String msgId, Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    /** The attacking entity, or null. */
    public Entity getEntity() {
        return entity;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + (entity != null ? ", " + entity : "") + ")";
    }
}
