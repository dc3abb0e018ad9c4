package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a level's factory of damage sources. */
public class DamageSources {
    private final DamageSource magic = new DamageSource("magic", null);
    private final DamageSource generic = new DamageSource("generic", null);

    /** One per level (the real one reads the level's registries; the stand-in needs nothing from it). */
    public DamageSources(Level level) {
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player);
    }

    public DamageSource magic() {
        return magic;
    }

    public DamageSource generic() {
        return generic;
    }
}
