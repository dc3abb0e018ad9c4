package com.fenvatec.advancedaimob.compat;

/**
 * Adapter para consultas de registry (lookupOrThrow etc).
 */
public interface RegistryAdapter {
    /** Retorna Object do registro buscado: e.g. lookupOrThrow(Registries.POTION) */
    Object lookupOrThrow(Object registryAccess, Object resourceKey);
}
