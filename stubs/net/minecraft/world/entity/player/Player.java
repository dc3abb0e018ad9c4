package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a player, with a game mode and an inventory.
 * Creative and spectator players take no damage (LivingEntity.hurt) and cannot be attacked (canAttack).
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    protected GameType gameMode = GameType.SURVIVAL;

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
