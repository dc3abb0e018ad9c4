package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the creeper. Each tick its swell
 * moves by the swell direction (+1 swelling, -1 shrinking), kept within 0..{@link #MAX_SWELL}. It does
 * not explode.
 */
public class Creeper extends Monster {
    /** Full swell, in ticks. */
    public static final int MAX_SWELL = 30;

    private int swell;
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public int getSwellDir() {
        return swellDir;
    }

    public void setSwellDir(int swellDir) {
        this.swellDir = swellDir;
    }

    public int getSwell() {
        return swell;
    }

    /** Runs the mob tick (goals may change the swell direction), then swells or shrinks by one. */
    @Override
    public void tick() {
        super.tick();
        if (isAlive()) {
            swell = Math.max(0, Math.min(MAX_SWELL, swell + (swellDir > 0 ? 1 : -1)));
        }
    }
}
