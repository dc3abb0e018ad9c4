/*
 * Fetches a registry from a RegistryAccess by calling lookupOrThrow reflectively, first with a
 * parameter typed as the key's exact runtime class, then with ResourceKey. Any failure, including
 * a wrong argument type, a null key or an exception thrown by the lookup itself, returns null.
 */
package com.fenvatec.advancedaimob.compat.impl;

import com.fenvatec.advancedaimob.compat.RegistryAdapter;

import java.lang.reflect.Method;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

public class RegistryAdapterImpl implements RegistryAdapter {
    @Override
    public Object lookupOrThrow(Object registryAccessObj, Object resourceKeyObj) {
        try {
            RegistryAccess registryAccess = (RegistryAccess) registryAccessObj;
            // Try to call lookupOrThrow via reflection
            Object key = resourceKeyObj;
            try {
                // first attempt: parameter type matching the key's runtime class
                Method m = registryAccess.getClass().getMethod("lookupOrThrow", key.getClass());
                return m.invoke(registryAccess, key);
            } catch (NoSuchMethodException ns) {
                // fallback: method with ResourceKey param
                Method m = registryAccess.getClass().getMethod("lookupOrThrow", ResourceKey.class);
                // An exception thrown inside lookupOrThrow arrives wrapped by invoke and is turned
                // into null by the outer catch.
                return m.invoke(registryAccess, key);
            }
        } catch (Throwable t) { return null; }
    }
}
