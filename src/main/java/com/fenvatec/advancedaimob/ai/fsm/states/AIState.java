package com.fenvatec.advancedaimob.ai.fsm.states;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;

/**
 * Classe base abstrata para todos os estados da FSM.
 * Define a interface comum que todos os estados devem implementar.
 */
public abstract class AIState {
    
    /**
     * Every state reads the mob, target, config and logger through this shared manager instead of
     * holding them itself.
     */
    protected final StateManager stateManager;

    public AIState(StateManager stateManager) {
        this.stateManager = stateManager;
    }

    /**
     * Chamado quando o mob entra neste estado.
     * Use para inicialização, configuração de variáveis, preparação.
     */
    public abstract void enter();

    /**
     * Chamado a cada tick enquanto o mob está neste estado.
     * Contém a lógica principal do comportamento.
     * 
     * @return O próximo estado para transição (pode ser null para continuar no mesmo estado)
     */
    public abstract AIState update();

    /**
     * Chamado quando o mob sai deste estado.
     * Use para limpeza, cleanup de variáveis, finalização.
     */
    public abstract void exit();

    /**
     * Retorna o tipo de estado enum correspondente.
     */
    public abstract MobState getStateType();

    /**
     * Indica se este estado pode ser interrompido por estados de maior prioridade.
     */
    public boolean canBeInterrupted() {
        // Default for states that do not override it; ChasingState overrides it but still returns
        // true.
        return true;
    }

    /**
     * Retorna a prioridade deste estado (maior número = maior prioridade).
     * Usado para decisões de transição quando múltiplos estados podem ser ativados.
     */
    public int getPriority() {
        // Defaults to the lowest value; AttackingState and ChasingState both return 5, so either
        // can hand over to the other.
        return 0;
    }
    
    /**
     * Chamado quando o mob executa um ataque com sucesso.
     */
    public void onAttackExecuted() {
        // Implementação padrão vazia - estados específicos podem sobrescrever
    }
    
    /**
     * Chamado quando o mob executa uma esquiva.
     */
    public void onDodgeExecuted() {
        // Implementação padrão vazia - estados específicos podem sobrescrever
    }
    
    /**
     * Chamado quando a esquiva do mob é completada.
     */
    public void onDodgeComplete() {
        // Implementação padrão vazia - estados específicos podem sobrescrever
    }
    
    /**
     * Chamado quando o mob executa um ataque (método alternativo).
     */
    public void onAttackPerformed() {
        // Implementação padrão vazia - estados específicos podem sobrescrever
    }
}
