package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedEndermanGoal;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;

/**
 * Enderman AI - Passive until player looks directly at head
 * Aggressive behavior: AdvancedEndermanGoal + melee attack + DodgeGoal
 * Passive behavior: Random wandering + looking around
 */
public class EndermanAIStrategy implements IMobAIStrategy {

    /**
     * Each enderman's own goal, as one strategy instance serves every enderman. Mob keys and goal
     * references are weak so the strategy never keeps a mob or goal alive after the level or goal
     * selector drops it; once cleared, get() returns null and every reader treats that as not
     * provoked.
     */
    private final Map<Mob, WeakReference<AdvancedEndermanGoal>> endermanGoalRefs = new WeakHashMap<>();

    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof EnderMan enderman) {
            logger.debug("EndermanAI - Initializing Advanced Enderman AI System");

            // Basic floating behavior (always active)
            enderman.goalSelector.addGoal(0, new FloatGoal(mob));

            // Advanced provocation system
            AdvancedEndermanGoal endermanGoal = new AdvancedEndermanGoal(enderman, stateManager, logger);
            // Lower priority numbers win in the goal selector, so the provocation goal at 1
            // outranks every combat and idle goal added below.
            enderman.goalSelector.addGoal(1, endermanGoal);
            endermanGoalRefs.put(mob, new WeakReference<>(endermanGoal));

            // Melee attack ONLY when provoked
            enderman.goalSelector.addGoal(2, new MeleeAttackGoal(enderman, 1.0, false) {
                @Override
                public boolean canUse() {
                    // Checking provocation in both canUse and canContinueToUse makes a running
                    // attack stop as soon as provocation ends, not only when it would next start.
                    return endermanGoal.isProvoked() && super.canUse();
                }

                @Override
                public boolean canContinueToUse() {
                    return endermanGoal.isProvoked() && super.canContinueToUse();
                }
            });

            // Dodge ONLY when provoked
            enderman.goalSelector.addGoal(3, new DodgeGoal(mob, configManager, logger) {
                @Override
                public boolean canUse() {
                    // Same gate as melee: dodging is only considered while provoked.
                    return endermanGoal.isProvoked() && super.canUse();
                }

                @Override
                public boolean canContinueToUse() {
                    return endermanGoal.isProvoked() && super.canContinueToUse();
                }
            });

            // PASSIVE BEHAVIORS (only when NOT provoked)

            // Random wandering
            enderman.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(enderman, 1.0) {
                @Override
                public boolean canUse() {
                    // Inverse gate: passive goals start only while unprovoked and end as soon as
                    // provocation begins.
                    return !endermanGoal.isProvoked() && super.canUse();
                }

                @Override
                public boolean canContinueToUse() {
                    return !endermanGoal.isProvoked() && super.canContinueToUse();
                }
            });

            // Look at players (curious but passive)
            enderman.goalSelector.addGoal(8, new LookAtPlayerGoal(mob, Player.class, 8.0F) {
                @Override
                public boolean canUse() {
                    return !endermanGoal.isProvoked() && super.canUse();
                }

                @Override
                public boolean canContinueToUse() {
                    return !endermanGoal.isProvoked() && super.canContinueToUse();
                }
            });

            // Random looking around
            enderman.goalSelector.addGoal(9, new RandomLookAroundGoal(mob) {
                @Override
                public boolean canUse() {
                    return !endermanGoal.isProvoked() && super.canUse();
                }

                @Override
                public boolean canContinueToUse() {
                    return !endermanGoal.isProvoked() && super.canContinueToUse();
                }
            });

            logger.debug("EndermanAI - Advanced Enderman AI initialized successfully");
            logger.debug("EndermanAI - Passive behaviors will activate only when NOT provoked");
            logger.debug("EndermanAI - Aggressive behaviors will activate when player looks at head");
        }
    }

    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof EnderMan enderman) {
            // The target and distance arguments are ignored here; the goal's provoking player is
            // what this method acts on.
            AdvancedEndermanGoal endermanGoal = goalOf(mob);

            if (endermanGoal != null && endermanGoal.isProvoked()) {
                // AGGRESSIVE MODE - only when properly provoked
                LivingEntity actualTarget = endermanGoal.getTargetPlayer();

                if (actualTarget != null && actualTarget.isAlive()) {
                    // Distance is recomputed to the goal's player rather than taken from the
                    // passed-in value.
                    double actualDistance = enderman.distanceTo(actualTarget);

                    // Attack range
                    if (actualDistance <= 2.5) {
                        stateManager.transitionTo(MobState.ATTACKING);
                        // Within 2.5 blocks the path is dropped, so it holds position and only
                        // turns toward the player.
                        enderman.getNavigation().stop();
                        enderman.getLookControl().setLookAt(actualTarget, 30.0F, 30.0F);
                    }
                    // Chase range  
                    else if (actualDistance <= 48.0) {
                        stateManager.transitionTo(MobState.CHASING);

                        // Only chase if not already moving toward target
                        if (enderman.getNavigation().isDone()) {
                            // Re-pathing only once the previous path is done avoids restarting
                            // navigation on every call.
                            stateManager.safeMoveToEntity(actualTarget, 1.2);
                        }
                    }
                    // Target too far - reset
                    else {
                        // Beyond 48 blocks provocation is dropped, so the next call takes the
                        // passive branch.
                        stateManager.transitionTo(MobState.IDLE);
                        endermanGoal.resetProvocation();
                    }

                } else {
                    // Invalid target - reset to passive
                    endermanGoal.resetProvocation();
                    // A dead or missing player also ends provocation.
                    stateManager.transitionTo(MobState.IDLE);
                }
            } else {
                // PASSIVE MODE - enderman is explicitly not targeting
                if (stateManager.getCurrentState().getStateType() != MobState.IDLE) {
                    // Checking first avoids re-entering IDLE when already there.
                    stateManager.transitionTo(MobState.IDLE);
                }

                // Ensure enderman doesn't have a target when passive
                if (enderman.getTarget() != null) {
                    // Clears any target set by other code, so passive mode never keeps one.
                    enderman.setTarget(null);
                }

                // Stop any navigation toward targets
                enderman.getNavigation().stop();
            }
        }
    }

    /**
     * Resets enderman to passive state (useful for external reset)
     */
    public void resetEnderman(Mob mob) {
        // Does nothing for other mob types or once the goal has been collected.
        if (mob instanceof EnderMan) {
            AdvancedEndermanGoal goal = goalOf(mob);
            if (goal != null) {
                goal.resetProvocation();
            }
        }
    }

    /**
     * Checks if enderman is currently provoked
     */
    public boolean isProvoked(Mob mob) {
        if (mob instanceof EnderMan) {
            AdvancedEndermanGoal goal = goalOf(mob);
            // False when the mob is not an EnderMan or the goal is gone.
            return goal != null && goal.isProvoked();
        }
        return false;
    }

    /** The mob's own goal, or null if it was never set up or has been collected. */
    private AdvancedEndermanGoal goalOf(Mob mob) {
        WeakReference<AdvancedEndermanGoal> ref = endermanGoalRefs.get(mob);
        return ref != null ? ref.get() : null;
    }
}
