/*
 * Throttles per-mob AI work: shouldProcessMob approves a mob whenever optimization is off, and
 * otherwise only when a living player is within range on a server level, this tick's budget is not
 * used up and enough ticks have passed since that mob's last approved run. tick must be called
 * once per tick to advance the shared counter, reset the budget and drop entries for dead mobs.
 */
package com.fenvatec.advancedaimob.ai.optimization;

import com.fenvatec.advancedaimob.config.ConfigManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

public class AIOptimizationManager {
    private final ConfigManager configManager;
    private final Map<UUID, OptimizedMobData> mobData = new ConcurrentHashMap<>();

    private int processedThisTick;
    private int globalTick;

    public AIOptimizationManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void registerMob(Mob mob) {
        mobData.computeIfAbsent(mob.getUUID(), uuid -> new OptimizedMobData(mob));
    }

    public void unregisterMob(UUID mobId) {
        mobData.remove(mobId);
    }

    public boolean shouldProcessMob(Mob mob) {
        if (!configManager.isOptimizationEnabled()) {
            return true;
        }

        if (mob.level() instanceof ServerLevel serverLevel) {
            if (!serverLevel.hasNearbyAlivePlayer(
                    mob.getX(),
                    mob.getY(),
                    mob.getZ(),
                    configManager.getMaxProcessingDistance())) {
                return false;
            }
        }

        // Creates the mob's entry on first sight, so calling registerMob beforehand is not
        // required.
        OptimizedMobData data = mobData.computeIfAbsent(mob.getUUID(), uuid -> new OptimizedMobData(mob));

        if (processedThisTick >= configManager.getMaxMobsPerTick()) {
            return false;
        }

        int interval = Math.max(1, configManager.getUpdateIntervalTicks());
        // Widening to long keeps the subtraction from overflowing against the MIN_VALUE start;
        // e.g. with interval 4 and a last run at tick 10, tick 13 is refused and tick 14 passes.
        if ((long) globalTick - data.getLastProcessedTick() < interval) {
            return false;
        }

        data.markProcessed(globalTick);
        processedThisTick++;
        return true;
    }

    public void tick() {
        globalTick++;
        processedThisTick = 0;

        mobData.entrySet().removeIf(entry -> !entry.getValue().isAlive());
    }

    private static class OptimizedMobData {
        private final Mob mob;
        /**
         * MIN_VALUE makes a newly tracked mob due at once, whatever the current tick.
         */
        private int lastProcessedTick = Integer.MIN_VALUE;

        private OptimizedMobData(Mob mob) {
            this.mob = mob;
        }

        private void markProcessed(int currentTick) {
            this.lastProcessedTick = currentTick;
        }

        private int getLastProcessedTick() {
            return lastProcessedTick;
        }

        private boolean isAlive() {
            return mob != null && mob.isAlive();
        }
    }
}
