package com.fenvatec.advancedaimob.compat;

/**
 * Adapter para DamageSource API variations.
 * Retorna Object para permitir fallback sem falhar em compile-time.
 */
public interface DamageSourceAdapter {
    /**
     * Retorna uma instância do DamageSource para mobAttack(source) ou null se
     * falha.
     */
    Object mobAttack(Object sourceEntity);

    /** Retorna DamageSource representando magic, ou null */
    Object magic();
}
