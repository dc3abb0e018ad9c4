package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the attributes the mod and host use. */
public class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = make("max_health", 20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = make("movement_speed", 0.7);
    public static final Holder<Attribute> ATTACK_DAMAGE = make("attack_damage", 2.0);
    public static final Holder<Attribute> ATTACK_SPEED = make("attack_speed", 4.0);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = make("attack_knockback", 0.0);
    public static final Holder<Attribute> FOLLOW_RANGE = make("follow_range", 32.0);

    private Attributes() {
    }

    /**
     * Direct, unregistered holders with no min/max range, unlike the game's registered ranged
     * attributes.
     */
    private static Holder<Attribute> make(String name, double defaultValue) {
        return Holder.direct(new Attribute("attribute.name.generic." + name, defaultValue));
    }
}
