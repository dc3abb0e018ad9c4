package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Utility class centralizing damage resolution and application.
 * Prefers configured values (ConfigManager) and falls back to mob attributes.
 *
 * Uses reflection-based adapters for DamageSource creation to avoid direct dependency on Mod classes.
 */
public final class DamageUtils {
    private DamageUtils() {}

    /**
     * The difficulty name, lower-cased, is used as a config key. A null level or any exception
     * gives "normal".
     */
    static String difficultyKey(Level level) {
        if (level == null) return "normal";
        try {
            return level.getDifficulty().toString().toLowerCase();
        } catch (Throwable t) {
            return "normal";
        }
    }

    /**
     * Resolve melee damage for a given StateManager (configured first, attribute fallback).
     */
    public static double getMeleeDamage(StateManager sm) {
        // A null StateManager yields 0 damage.
        if (sm == null) return 0.0;
        Mob mob = sm.getMob();
        ConfigManager cfg = sm.getConfigManager();
        String key = sm.getMobTypeKey();
        String diff = difficultyKey(mob.level());
        double configured = cfg.getMeleeDamage(key, diff);
        // The configured value wins only if it is a positive number. NaN, 0 and negative values
        // fall through to the attribute.
        if (!Double.isNaN(configured) && configured > 0.0) return configured;
        try {
            // The attribute is clamped at 0. The 2.0 fallback applies only if reading the
            // attribute throws.
            return Math.max(0.0, mob.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE));
        } catch (Throwable t) {
            return 2.0D; // conservative fallback
        }
    }

    /**
     * Resolve ranged damage for a given StateManager (configured first, attribute fallback).
     */
    public static double getRangedDamage(StateManager sm) {
        if (sm == null) return 0.0;
        Mob mob = sm.getMob();
        ConfigManager cfg = sm.getConfigManager();
        String key = sm.getMobTypeKey();
        String diff = difficultyKey(mob.level());
        double configured = cfg.getRangedDamage(key, diff);
        if (!Double.isNaN(configured) && configured > 0.0) return configured;
        try {
            double attr = mob.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
            // Unlike melee, a zero or negative attribute also falls back to 3.0.
            return attr > 0.0 ? attr : 3.0D;
        } catch (Throwable e) {
            return 3.0D;
        }
    }

    /**
     * Attempt to obtain a compat-provided DamageSource for "special" mods (e.g., laser -> magic, otherwise mobAttack).
     * Returns null if no special mapping available (caller should use vanilla fallback).
     *
     * This implementation uses reflection to query the compat adapter provided by the modloader bridge
     * (if present). It is defensive so the common code compiles without a direct compile-time dependency
     * on Forge/Fabric classes.
     */
    public static DamageSource getSpecialDamageSource(String specialKey, Mob source) {
        if (source == null || source.level() == null) return null;
        try {
            // Attempt to obtain the adapter via the modloader bridge at runtime
            // CompatProvider is expected to be present in loader-specific module
            Object adapter = Class.forName("com.fenvatec.advancedaimob.compat.CompatProvider")
                .getMethod("getDamageSourceAdapter")
                .invoke(null);

            // "laser" is matched without regard to case and tries the adapter's magic(). A failure
            // or a result that is not a DamageSource falls through to mobAttack.
            if ("laser".equalsIgnoreCase(specialKey)) {
                try {
                    Object o = adapter.getClass().getMethod("magic").invoke(adapter);
                    if (o instanceof DamageSource) return (DamageSource) o;
                } catch (Throwable e) {
                    // fallback below
                }
            }

            // default: use mobAttack(source)
            try {
                Object o = adapter.getClass().getMethod("mobAttack", Mob.class).invoke(adapter, source);
                return o instanceof DamageSource ? (DamageSource) o : null;
            } catch (Throwable e) {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Apply damage to target using defensive reflection to be compatible across mapping variants.
     * Returns the boolean result of the damage call (true if it returns no boolean), false if it failed.
     */
    public static boolean applyDamage(LivingEntity target, DamageSource ds, float amount) {
        if (target == null || ds == null) return false;
        try {
            // Try common names first: 'hurt' (canonical after mapping), then 'damage'
            java.lang.reflect.Method m = target.getClass().getMethod("hurt", DamageSource.class, float.class);
            Object res = m.invoke(target, ds, amount);
            return (res instanceof Boolean) ? (Boolean) res : true;
        } catch (NoSuchMethodException e) {
            try {
                java.lang.reflect.Method m2 = target.getClass().getMethod("damage", DamageSource.class, float.class);
                Object res2 = m2.invoke(target, ds, amount);
                return (res2 instanceof Boolean) ? (Boolean) res2 : true;
            } catch (Throwable ignored) {
                // swallow and return false below
            }
        } catch (Throwable t) {
            // swallow and return false below
        }
        return false;
    }

    /**
     * Perform a melee attack from attacker to target using defensive reflection.
     * Returns the boolean result of the attack call (true if it returns no boolean), false if it failed.
     */
    public static boolean performMeleeAttack(Mob attacker, Entity target) {
        if (attacker == null || target == null) return false;
        try {
            // The fallback below runs only when doHurtTarget is missing. It reads the attribute
            // directly, ignores configured damage, defaults to 2.0, and returns false if no
            // DamageSource can be built.
            java.lang.reflect.Method m = attacker.getClass().getMethod("doHurtTarget", Entity.class);
            Object res = m.invoke(attacker, target);
            return (res instanceof Boolean) ? (Boolean) res : true;
        } catch (NoSuchMethodException e) {
            // fallback: use damage sources and applyDamage
            if (target instanceof LivingEntity le) {
                DamageSource ds = null;
                try { ds = attacker.level().damageSources().mobAttack(attacker); } catch (Throwable ignored) {}
                double dmg = 2.0D;
                try { dmg = Math.max(0.0, attacker.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE)); } catch (Throwable ignored) {}
                if (ds != null) return applyDamage(le, ds, (float) dmg);
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }
}
