/*
 * Keeps running per-mob totals of tick time keyed by UUID, recorded only while optimization mode
 * is on. It reports averages in milliseconds on request, or writes debug lines for mobs above a
 * threshold. No entries are removed from the map in this class.
 */
package com.fenvatec.advancedaimob.utils;

import com.fenvatec.advancedaimob.config.ConfigManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Mob;

/**
 * Utility class responsible for tracking mob AI performance metrics.
 * When optimization mode is enabled we record per-mob tick timing samples.
 */
public class MobAIOptimizer {
    private final ConfigManager configManager;
    private final MobAILogger logger;
    /**
     * The map is concurrent, so recording and reading from different threads does not corrupt it.
     */
    private final Map<UUID, PerformanceSample> samples = new ConcurrentHashMap<>();

    public MobAIOptimizer(ConfigManager configManager, MobAILogger logger) {
        this.configManager = configManager;
        this.logger = logger;
    }

    public void recordTickDuration(Mob mob, long nanos) {
        if (!configManager.isOptimizationEnabled() || mob == null) {
            return;
        }

        // compute runs atomically for each key, so concurrent samples for the same mob are not
        // lost. The first sample for a mob creates its entry.
        samples.compute(mob.getUUID(), (uuid, sample) -> {
            if (sample == null) {
                sample = new PerformanceSample();
            }
            sample.addSample(nanos);
            return sample;
        });
    }

    public double getAverageTickMs(UUID mobId) {
        PerformanceSample sample = samples.get(mobId);
        if (sample == null) {
            // An unknown mob returns 0, which cannot be told apart from a mob whose average is
            // zero.
            return 0;
        }
        // For example, samples of 1,000,000 and 2,000,000 ns total 3,000,000 over 2, giving
        // 1,500,000 ns, which is 1.5 ms.
        return sample.getAverageNanos() / 1_000_000.0;
    }

    public void logHotspots(double thresholdMs) {
        if (!configManager.isOptimizationEnabled() || !configManager.isDebugEnabled()) {
            return;
        }

        samples.forEach((uuid, sample) -> {
            double averageMs = sample.getAverageNanos() / 1_000_000.0;
            // The comparison is strict, so an average exactly equal to the threshold is not
            // logged.
            if (averageMs > thresholdMs) {
                logger.debug("Mob " + uuid + " average tick " + String.format("%.2fms", averageMs));
            }
        });
    }

    private static class PerformanceSample {
        private long totalNanos;
        private int count;

        private void addSample(long nanos) {
            totalNanos += nanos;
            count++;
        }

        private double getAverageNanos() {
            // The zero-count guard avoids a division by zero for a sample that has no entries.
            return count == 0 ? 0 : (double) totalNanos / count;
        }
    }
}
