/*
 * Routes mob registrations and damage reports into a HordeManager that it creates and owns, and
 * drives that manager from a per-tick call. While horde mode is enabled in config, each tick
 * advances the manager and a counter. When the counter reaches the configured evaluation interval,
 * it resets and asks the manager to dispatch pending reinforcements against the configured
 * threshold.
 */
package com.fenvatec.advancedaimob.director;

import com.fenvatec.advancedaimob.ai.horde.HordeManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Global AI director responsible for coordinating horde reinforcements.
 */
public class AIDirector {
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final HordeManager hordeManager;
    /**
     * Advances only on ticks where horde mode is enabled, so disabled ticks do not count toward
     * the interval.
     */
    private int ticksSinceEvaluation;

    public AIDirector(ConfigManager configManager, MobAILogger logger) {
        this.configManager = configManager;
        this.logger = logger;
        this.hordeManager = new HordeManager(configManager, logger);
    }

    public void registerMob(Mob mob) {
        hordeManager.assignToHorde(mob);
    }

    public void onMobDamaged(Mob mob, Entity source) {
        hordeManager.flagReinforcementRequest(mob, source);
    }

    public void tick() {
        if (!configManager.isHordeEnabled()) {
            return;
        }

        ticksSinceEvaluation++;
        hordeManager.tick();

        // With an interval of 20, evaluation runs on every 20th enabled tick; an interval of 1 or
        // less makes it run on every tick.
        if (ticksSinceEvaluation >= configManager.getEvaluationInterval()) {
            ticksSinceEvaluation = 0;
            evaluateBattlefield();
        }
    }

    private void evaluateBattlefield() {
        if (hordeManager.dispatchPendingReinforcements(configManager.getReinforcementThreshold())) {
            if (configManager.isDebugEnabled()) {
                logger.debug("AIDirector dispatched reinforcement orders.");
            }
        }
    }

    public HordeManager getHordeManager() {
        return hordeManager;
    }
}
