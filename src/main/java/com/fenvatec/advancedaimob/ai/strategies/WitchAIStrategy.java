/*
 * Gives a Witch its goals and a three-band distance rule for movement. setupGoals registers float,
 * dodge, the advanced witch goal bound to the shared StateManager, two look goals and a player
 * target goal. handleMovement splits distance into close (retreat), middle (chase) and far (attack
 * without moving). Each band sets the StateManager state, and the first two also issue a move
 * through the StateManager.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedWitchGoal;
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
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.player.Player;

/**
 * Estratégia avançada para Witches.
 * Integra o StateManager para transições de estado e decisões.
 */
public class WitchAIStrategy implements IMobAIStrategy {
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Witch witch) {
            // Goal 0: Flutuar na água
            witch.goalSelector.addGoal(0, new FloatGoal(mob));
            
            // Goal 1: Esquiva de projéteis (alta prioridade)
            witch.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            
            // Goal 2: Comportamento avançado
            witch.goalSelector.addGoal(2, new AdvancedWitchGoal(stateManager, logger));
            
            // Goal 7: Olhar para players
            witch.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            
            // Goal 8: Olhar aleatoriamente
            witch.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            
            // Target Goal: Atacar players automaticamente
            witch.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (target == null || stateManager == null) return;
        double rangedRangeMin = 3.0;
        // The bands run in order: up to 1.75 retreats, above 1.75 and below 3.0 chases, and 3.0 or
        // more attacks. Because the checks run top to bottom, each distance lands in exactly one
        // band.
        if (distance <= 1.75) {
            // Muito perto, recuar para longe do alvo
            stateManager.transitionTo(MobState.RETREATING);
            // The retreat point mirrors the target through the mob on the horizontal plane and
            // keeps the mob's own Y. With the mob at x 10, z 5 and the target at x 11, z 5, the
            // destination is x 9, z 5, as far behind the mob as the target is in front. Speed has
            // a floor of 0.5.
            stateManager.safeMoveTo(mob.getX() + (mob.getX() - target.getX()), mob.getY(), mob.getZ() + (mob.getZ() - target.getZ()), Math.max(0.5, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else if (distance < rangedRangeMin) {
            // Entre melee e ranged: transicionar para CHASING
            stateManager.transitionTo(MobState.CHASING);
            // In the middle band the witch closes in at the attribute speed or at least 0.6.
            stateManager.safeMoveToEntity(target, Math.max(0.6, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else {
            // Distância ideal: manter ATTACKING
            stateManager.transitionTo(MobState.ATTACKING);
        }
    }
}
