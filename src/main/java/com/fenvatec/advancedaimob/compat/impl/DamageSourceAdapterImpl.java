/*
 * Casts its argument to Mob and asks the mob's level for a mob-attack damage source, returning
 * null for a null argument, a non-Mob or a missing level; magic always returns null.
 */
package com.fenvatec.advancedaimob.compat.impl;

import com.fenvatec.advancedaimob.compat.DamageSourceAdapter;

import net.minecraft.world.entity.Mob;

public class DamageSourceAdapterImpl implements DamageSourceAdapter {
    @Override
    public Object mobAttack(Object sourceObj) {
        try {
            // Casting null succeeds, so the null check below still runs; a non-Mob throws and
            // yields null.
            Mob source = (Mob) sourceObj;
            if (source == null || source.level() == null) return null;
            return source.level().damageSources().mobAttack(source);
        } catch (Throwable t) { return null; }
    }

    @Override
    public Object magic() {
        // fallback: retornar null e o código que chama deve checar
        return null;
    }
}
