package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedStrayGoal;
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
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.player.Player;

/**
 * Estratégia avançada para Strays.
 * Integra o StateManager para transições de estado e decisões.
 */
public class StrayAIStrategy implements IMobAIStrategy {
    /**
     * Existing goals are not removed first; these goals are added on top of the stray's current
     * goal set. No hordeAI branch exists here.
     */
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Stray stray) {
            // Goal 0: Flutuar na água
            stray.goalSelector.addGoal(0, new FloatGoal(mob));
            
            // Goal 1: Esquiva de projéteis (alta prioridade)
            stray.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
              // Goal 2: Comportamento avançado
            stray.goalSelector.addGoal(2, new AdvancedStrayGoal(stateManager, logger));
            
            // Goal 7: Olhar para players
            stray.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            
            // Goal 8: Olhar aleatoriamente
            stray.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            
            // Target Goal: Atacar players automaticamente
            stray.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // A missing target or StateManager leaves the state unchanged.
        if (target == null || stateManager == null) return;
        // These ranges are fixed here, not read from config. With them, distance ≤ 1.75 gives
        // ATTACKING, 1.75 to 3 gives CHASING with a move order, and 3 or more gives ATTACKING
        // again.
        double rangedRangeMin = 3.0; // Strays são ranged
        double meleeRange = 1.75;
        if (distance <= meleeRange) {
            // Muito perto: transicionar para ATTACKING
            stateManager.transitionTo(MobState.ATTACKING);
        } else if (distance < rangedRangeMin) {
            // Entre melee e ranged: transicionar para CHASING
            stateManager.transitionTo(MobState.CHASING);
            // The speed has a floor of 0.7. For example, a movement-speed attribute of 0.25 yields
            // 0.7, and only values above 0.7 pass through unchanged.
            stateManager.safeMoveToEntity(target, Math.max(0.7, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else {
            // Distância ideal: manter ATTACKING
            stateManager.transitionTo(MobState.ATTACKING);        }
    }
}
