package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: one behaviour a GoalSelector may run. The flags
 * say which controls (move, look, jump, target) it holds while running.
 */
public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    protected Goal() {
    }

    public abstract boolean canUse();

    public boolean canContinueToUse() {
        return canUse();
    }

    public boolean isInterruptible() {
        return true;
    }

    public void start() {
    }

    public void stop() {
    }

    public boolean requiresUpdateEveryTick() {
        return false;
    }

    public void tick() {
    }

    public void setFlags(EnumSet<Flag> newFlags) {
        flags.clear();
        flags.addAll(newFlags);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /** The controls a goal can hold. */
    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
