/*
 * Sets up guardians with a custom attack goal, idle looking and, only when the hordeAI module is
 * off, a nearest-player target goal; with it on, this class adds no targeting goal. handleMovement
 * splits on whether the guardian is in water: out of water it always chases, and in water it picks
 * attack or chase by distance.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedGuardianGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.player.Player;

public class GuardianAIStrategy implements IMobAIStrategy {
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Guardian guardian) {
            guardian.goalSelector.addGoal(0, new FloatGoal(mob));
            guardian.goalSelector.addGoal(2, new AdvancedGuardianGoal(stateManager, configManager, logger));
            guardian.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            guardian.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            if (!configManager.isModuleEnabled("hordeAI")) {
                guardian.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
            }
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Non-guardians are ignored here, as are calls with no target or state manager, so passing
        // another mob type changes nothing.
        if (!(mob instanceof Guardian) || stateManager == null || target == null) return;
        double meleeMax = 1.75;
        double rangedMin = 3.0;
        if (mob.isInWater()) {
            // In water, up to 1.75 counts as melee, over 1.75 but under 3 is a gap it closes by
            // chasing, and 3 or more is ranged distance where it stays attacking; e.g. 2.0 chases
            // and 3.0 attacks.
            if (distance <= meleeMax) {
                stateManager.transitionTo(MobState.ATTACKING);
            } else if (distance < rangedMin) {
                stateManager.transitionTo(MobState.CHASING);
                stateManager.safeMoveToEntity(target, Math.max(0.6, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            } else {
                stateManager.transitionTo(MobState.ATTACKING);
                // At ranged distance it re-paths toward the target only after the current path is
                // done, using the swim move when the state manager reports a swimmer. The speed
                // floor is 0.4 here, against 0.7 on land.
                if (mob.getNavigation().isDone()) {
                    if (stateManager.isSwimmer()) {
                        stateManager.safeSwimToEntity(target, Math.max(0.4, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
                    } else {
                        stateManager.safeMoveToEntity(target, Math.max(0.4, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
                    }
                }
            }
        } else {
            // Not in water: don't attack, just approach the target
            stateManager.transitionTo(MobState.CHASING);
            if (stateManager.isSwimmer()) {
                stateManager.safeSwimToEntity(target, Math.max(0.7, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            } else {
                stateManager.safeMoveToEntity(target, Math.max(0.7, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            }
        }
    }
}
