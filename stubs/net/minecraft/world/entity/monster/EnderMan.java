package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the enderman, which remembers being stared at. */
public class EnderMan extends Monster {
    private boolean staredAt;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    /** Records that a player has stared at this enderman. */
    public void setBeingStaredAt() {
        this.staredAt = true;
    }

    public boolean hasBeenStaredAt() {
        return staredAt;
    }
}
