package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: which living entities a looker may pick.
 * Dead targets and spectators never pass; for combat the looker must be able to attack the target (so creative
 * players are excluded); a range and, unless ignored, line of sight (for mob lookers) are checked.
 * Invisibility is not modelled, so ignoreInvisibilityTesting only records the setting.
 */
public class TargetingConditions {
    private final boolean combat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private boolean testInvisible = true;

    private TargetingConditions(boolean combat) {
        this.combat = combat;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions forNonCombat() {
        return new TargetingConditions(false);
    }

    /** Maximum distance; negative means any. */
    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions ignoreInvisibilityTesting() {
        this.testInvisible = false;
        return this;
    }

    public boolean test(LivingEntity looker, LivingEntity target) {
        if (target == null || looker == target || !target.isAlive() || target.isSpectator()) {
            return false;
        }
        if (looker == null) {
            return true;
        }
        if (combat && !looker.canAttack(target)) {
            return false;
        }
        if (range >= 0.0 && looker.distanceToSqr(target) > range * range) {
            return false;
        }
        return !(checkLineOfSight && looker instanceof Mob mob && !mob.getSensing().hasLineOfSight(target));
    }
}
