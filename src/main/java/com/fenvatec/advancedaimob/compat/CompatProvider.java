/*
 * Hands out adapters for damage sources, potions and registry lookups by loading the matching
 * class from the compat.impl package by name and calling its no-argument constructor. If loading,
 * construction or the cast fails in any way, an anonymous fallback is returned instead. The potion
 * and registry fallbacks only return null or do nothing, while the damage-source fallback tries to
 * reach mobAttack through reflection. Nothing is cached, so each call builds a new instance, and
 * callers must handle null from any adapter method.
 */
package com.fenvatec.advancedaimob.compat;

import java.lang.reflect.Method;

/**
 * Provider central para obter implementações dos adapters.
 * Tenta carregar implementações existentes em com.fenvatec.advancedaimob.compat.impl
 * e retorna no-op seguro caso não existam.
 */
public final class CompatProvider {
    private CompatProvider() {}

    public static DamageSourceAdapter getDamageSourceAdapter() {
        try {
            // Loading by string keeps this class free of a compile-time link to the impl, and
            // catching Throwable also covers linkage errors when the impl references game classes
            // that cannot be loaded.
            Class<?> impl = Class.forName("com.fenvatec.advancedaimob.compat.impl.DamageSourceAdapterImpl");
            return (DamageSourceAdapter) impl.getDeclaredConstructor().newInstance();
        } catch (Throwable ignored) {
            return new DamageSourceAdapter() {
                @Override
                public Object mobAttack(Object source) {
                    // Walks source.level().damageSources().mobAttack(source) by reflection; null
                    // from any step, or any exception, ends in null.
                    try {
                        // tentar invocar source.level().damageSources().mobAttack(source)
                        if (source == null) return null;
                        // getMethod sees only public methods, inherited ones included.
                        Method levelMethod = source.getClass().getMethod("level");
                        Object level = levelMethod.invoke(source);
                        if (level == null) return null;
                        Object ds = null;
                        try {
                            Method damageSources = level.getClass().getMethod("damageSources");
                            Object dsObj = damageSources.invoke(level);
                            // dsObj.mobAttack(source)
                            // mobAttack takes a supertype of the attacker's class, so the method is
                            // matched by assignability, not by exact type.
                            for (Method mobAttack : dsObj.getClass().getMethods()) {
                                // The first matching overload wins, and getMethods returns them in
                                // no fixed order; if none matches, ds stays null.
                                if (mobAttack.getName().equals("mobAttack") && mobAttack.getParameterCount() == 1
                                        && mobAttack.getParameterTypes()[0].isInstance(source)) {
                                    ds = mobAttack.invoke(dsObj, source);
                                    break;
                                }
                            }
                        } catch (Throwable ignored2) {
                            // fallback: return null as no-op
                            ds = null;
                        }
                        return ds;
                    } catch (Throwable t) {
                        return null;
                    }
                }

                @Override
                public Object magic() {
                    // The fallback has no magic source and always returns null.
                    return null;
                }
            };
        }
    }

    public static PotionAdapter getPotionAdapter() {
        try {
            Class<?> impl = Class.forName("com.fenvatec.advancedaimob.compat.impl.PotionAdapterImpl");
            return (PotionAdapter) impl.getDeclaredConstructor().newInstance();
        } catch (Throwable ignored) {
            // With no impl, the holder and projectile are null and shooting does nothing, so
            // callers must skip the throw when they get null.
            return new PotionAdapter() {
                @Override
                public Object getHarmingPotionHolder() {
                    return null;
                }

                @Override
                public Object createThrownPotion(Object owner, Object potionHolder) {
                    return null;
                }

                @Override
                public void shootAndSpawn(Object thrownPotion, Object dir, float speed, float inaccuracy) {
                    // no-op
                }
            };
        }
    }

    public static RegistryAdapter getRegistryAdapter() {
        try {
            Class<?> impl = Class.forName("com.fenvatec.advancedaimob.compat.impl.RegistryAdapterImpl");
            return (RegistryAdapter) impl.getDeclaredConstructor().newInstance();
        } catch (Throwable ignored) {
            return new RegistryAdapter() {
                @Override
                public Object lookupOrThrow(Object registryAccess, Object resourceKey) {
                    return null;
                }
            };
        }
    }
}
