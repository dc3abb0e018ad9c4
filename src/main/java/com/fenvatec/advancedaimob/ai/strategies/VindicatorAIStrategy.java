/*
 * Sets up a Vindicator's goals and then, each time movement is handled, picks between attacking
 * and chasing by distance alone. setupGoals adds float, dodge, the advanced goal that shares the
 * StateManager, two look goals and a nearest-player target goal, so the advanced goal and
 * handleMovement drive the same state machine. handleMovement needs a non-null target and
 * StateManager. It only switches state, and while chasing it asks the StateManager for a path to
 * the target.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedVindicatorGoal;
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
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.player.Player;

/**
 * Estratégia avançada para Vindicators.
 * Integra o StateManager para transições de estado e decisões.
 */
public class VindicatorAIStrategy implements IMobAIStrategy {
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Any mob that is not a Vindicator is left untouched. Goals already on the selectors are
        // kept and these are added on top, with lower numbers taking precedence.
        if (mob instanceof Vindicator vindicator) {
            // Goal 0: Flutuar na água
            vindicator.goalSelector.addGoal(0, new FloatGoal(mob));
            
            // Goal 1: Esquiva de projéteis (alta prioridade)
            vindicator.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            
            // Goal 2: Comportamento avançado
            vindicator.goalSelector.addGoal(2, new AdvancedVindicatorGoal(stateManager, logger));
            
            // Goal 7: Olhar para players
            vindicator.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            
            // Goal 8: Olhar aleatoriamente
            vindicator.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            
            // Target Goal: Atacar players automaticamente
            vindicator.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (target == null || stateManager == null) return;
        // The target counts as in reach at 1.75 blocks or less, so a distance of exactly 1.75
        // selects ATTACKING.
        double meleeRange = 1.75;
        if (distance <= meleeRange) {
            // Muito perto: atacar
            stateManager.transitionTo(MobState.ATTACKING);
        } else {
            // Mover-se na direção do alvo
            stateManager.transitionTo(MobState.CHASING);
            // Speed is the mob's movement-speed attribute with a floor of 0.8: an attribute of 0.5
            // gives 0.8, while 1.1 stays 1.1.
            stateManager.safeMoveToEntity(target, Math.max(0.8, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
