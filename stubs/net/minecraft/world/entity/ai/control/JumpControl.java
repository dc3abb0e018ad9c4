package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: makes the mob jump on its next tick. */
public class JumpControl implements Control {
    protected final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    /** Asks for a jump; the next tick the mob jumps if it stands on the ground. */
    public void jump() {
        this.jump = true;
    }

    public void tick() {
        mob.setJumping(jump);
        jump = false;
    }
}
