/*
 * Wires goals into a magma cube and sets its state-machine state and path toward its target from
 * the distance passed to handleMovement. setupGoals registers float, dodge, the custom magma cube
 * goal and look goals on the goal selector. It then adds either a horde flank goal or a
 * nearest-player target goal, depending on the hordeAI module flag. handleMovement relies on the
 * passed StateManager for both state changes and pathing.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedMagmaCubeGoal;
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
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.player.Player;

public class MagmaCubeAIStrategy implements IMobAIStrategy {

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Anything other than a MagmaCube is ignored, so passing another mob leaves its goals
        // unchanged.
        if (mob instanceof MagmaCube magmaCube) {
            // Lower numbers win in the goal selector, so floating outranks dodging, which outranks
            // the custom goal and the look goals at 7 and 8.
            magmaCube.goalSelector.addGoal(0, new FloatGoal(mob));
            magmaCube.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            magmaCube.goalSelector.addGoal(2, new AdvancedMagmaCubeGoal(stateManager, configManager, logger));
            magmaCube.goalSelector.addGoal(3, new AdvancedMagmaCubeGoal(stateManager, configManager, logger));
            magmaCube.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            magmaCube.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            // With hordeAI on, this method registers no target-selector goal; with it off, the
            // cube targets the nearest player it can see.
            if (configManager.isModuleEnabled("hordeAI")) {
                magmaCube.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                magmaCube.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // A null target or state manager means nothing changes on this call.
        if (target == null || stateManager == null) return;

        double meleePreferred = 1.5; // preferred jump-range
        double meleeMax = 1.75;

        // Within 1.75 blocks the cube counts as attacking, and a jump fires only when navigation
        // reports no path in progress, so it does not jump mid-path.
        if (distance <= meleeMax) {
            stateManager.transitionTo(MobState.ATTACKING);
            // jump once navigation has finished
            if (mob.getNavigation().isDone()) {
                mob.getJumpControl().jump();
            }
            return;
        }

        // otherwise chase the target
        stateManager.transitionTo(MobState.CHASING);
        // Speed has a floor of 0.7: an attribute of 0.25 gives 0.7, while 0.9 is used as is.
        stateManager.safeMoveToEntity(target, Math.max(0.7, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
    }
}
