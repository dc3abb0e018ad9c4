/*
 * Sets up hoglins as melee chargers: float, dodge and the custom melee goal take the top
 * priorities, idle looking follows, and the hordeAI module decides between a flank goal and a
 * nearest-player target goal. handleMovement attacks within 1.75 of the target and otherwise
 * chases, faster when the target is farther away.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedHoglinGoal;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;
import com.fenvatec.advancedaimob.ai.goals.HordeFlankGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.player.Player;

public class HoglinAIStrategy implements IMobAIStrategy {
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Hoglin hoglin) {
            // Basic survival goals
            hoglin.goalSelector.addGoal(0, new FloatGoal(mob));
            hoglin.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));

            // Advanced melee goals
            hoglin.goalSelector.addGoal(2, new AdvancedHoglinGoal(stateManager, configManager, logger));
            hoglin.goalSelector.addGoal(3, new AdvancedHoglinGoal(stateManager, configManager, logger));

            // Ambient behavior
            hoglin.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            hoglin.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));

            // Horde or solo targeting
            if (configManager.isModuleEnabled("hordeAI")) {
                // Horde mode adds the flank goal instead of the nearest-player target goal below,
                // not alongside it.
                hoglin.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                hoglin.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Nothing changes without a target or a state manager.
        if (target == null || stateManager == null) return;

        double meleePreferred = 1.5; // preferred strike range
        double meleeMax = 1.75; // max desired melee engage
        double rangedMin = 3.0;

        // Up to 1.75 it attacks, above 1.75 through 3 inclusive it chases with a speed floor of
        // 0.8, and beyond 3 it chases with a floor of 0.9; e.g. with a movement attribute of 0.4,
        // distance 2.5 moves at 0.8 and distance 10 at 0.9.
        if (distance <= meleeMax) {
            stateManager.transitionTo(MobState.ATTACKING);
        } else if (distance <= rangedMin) {
            stateManager.transitionTo(MobState.CHASING);
            // safeMoveToEntity is reissued on every call in both chase bands, with no check that
            // the current path is done, unlike the ghast and guardian ranged branches.
            stateManager.safeMoveToEntity(target, Math.max(0.8, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        } else {
            stateManager.transitionTo(MobState.CHASING);
            stateManager.safeMoveToEntity(target, Math.max(0.9, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }
}
