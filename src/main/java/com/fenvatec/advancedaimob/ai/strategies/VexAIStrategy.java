package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedVexGoal;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;

/**
 * Estratégia avançada para Vexes.
 * Integra o StateManager para transições de estado e decisões.
 */
public class VexAIStrategy implements IMobAIStrategy {
    /**
     * Existing goals are not removed first; these goals are added alongside the vex's current
     * ones, and the target goal is always registered.
     */
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Vex vex) {
            // Goal 0: Flutuar na água
            vex.goalSelector.addGoal(0, new FloatGoal(mob));
            
            // Goal 1: Esquiva de projéteis (alta prioridade)
            vex.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            
            // Goal 2: Comportamento avançado contextual
            vex.goalSelector.addGoal(2, new AdvancedVexGoal(stateManager, logger));
            
            // Goal 7: Olhar para players
            vex.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            
            // Goal 8: Olhar aleatoriamente
            vex.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            
            // Target Goal: Atacar players automaticamente
            vex.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // A missing target or StateManager skips both the state transition and the move order.
        if (target == null || stateManager == null) return;
        double meleeRange = 1.75;
        // Only two bands exist: at or under 1.75 gives ATTACKING, and anything farther gives
        // CHASING. A new move order is therefore issued on every call while out of range.
        if (distance <= meleeRange) {
            // Muito próximo, transicionar para modo de ataque
            stateManager.transitionTo(MobState.ATTACKING);
        } else {
            // Distância maior: transicionar para CHASING
            stateManager.transitionTo(MobState.CHASING);
            // The speed has a floor of 1.0, so an attribute of 0.7 still moves at 1.0.
            stateManager.safeMoveToEntity(target, Math.max(1.0, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
