package com.fenvatec.advancedaimob.ai.fsm;

/**
 * Enum que representa os diferentes estados comportamentais que um mob pode ter
 */
public enum MobState {
    /**
     * Priority is not taken from this order; each state reports its own through getPriority().
     */
    IDLE,
    ATTACKING,
    DODGING,
    HORDE_FOLLOWING,
    CHASING,        // Perseguindo ativamente um alvo
    RETREATING,     // Recuando para reposicionamento tático
    PATROLLING,     // Patrulhando uma área
    INVESTIGATING   // Investigando posição da última detecção do alvo
}
