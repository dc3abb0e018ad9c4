/*
 * Contract that each per-mob strategy implements: setupGoals installs a mob's goals, and
 * handleMovement steers it through the shared state manager, given a target and its distance.
 */
package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public interface IMobAIStrategy {
    void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger);
    void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger);
}
