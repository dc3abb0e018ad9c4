package com.fenvatec.advancedaimob.compat;

/**
 * Adapter para obter holder de poções e para criar ThrownPotion de forma
 * compatível.
 * Implementations return Object to avoid compile-time dependency on MC classes.
 */
public interface PotionAdapter {
    /** Retorna um holder (ou Object-wrapped Holder<Potion>) para HARMING */
    Object getHarmingPotionHolder();

    /** Cria um ThrownPotion (Object) dado owner e potion holder */
    Object createThrownPotion(Object owner, Object potionHolder);

    /** Faz shoot e adiciona a entidade no level */
    void shootAndSpawn(Object thrownPotion, Object dir, float power, float inaccuracy);
}
