/*
 * Keeps one StateManager per mob UUID, gives each newly seen mob the goals of the strategy
 * registered for its exact runtime class, and, when the hordeAI module is enabled, registers the
 * mob with the global AIDirector. Each call to tick updates every tracked live mob's state
 * manager, times that update for the MobAIOptimizer, and drops entries whose mob is null or dead.
 * initializeMob stores the state manager before the strategy sets up goals, so the strategy
 * receives that same instance.
 */
package com.fenvatec.advancedaimob.ai;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.strategies.IMobAIStrategy;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;
import com.fenvatec.advancedaimob.utils.MobAIOptimizer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.world.entity.Mob;

/**
 * Manages the AI logic for all entities.
 */
public class AIManager {

    /**
     * A concurrent map is needed because tick removes entries while iterating over them; its
     * weakly consistent iterators do not throw ConcurrentModificationException.
     */
    private final Map<UUID, StateManager> stateMachines = new ConcurrentHashMap<>();
    /**
     * Receives each mob's update time in nanoseconds from tick.
     */
    private final MobAIOptimizer mobAIOptimizer;
    private final ConfigManager configManager;
    private final MobAILogger logger;

    /**
     * Keyed by exact runtime class, so a subclass not listed here gets no strategy even if its
     * parent class is listed; the map is filled only in the constructor and afterwards only read,
     * so a plain HashMap suffices.
     */
    private final Map<Class<? extends Mob>, IMobAIStrategy> mobStrategies;

    public AIManager(ConfigManager configManager, MobAILogger logger) {
        this.configManager = configManager;
        this.logger = logger;
        this.mobAIOptimizer = new MobAIOptimizer(configManager, logger);
        this.mobStrategies = new HashMap<>();

        // Strategies are looked up by the mob's exact class
        this.mobStrategies.put(net.minecraft.world.entity.monster.Zombie.class,
                new com.fenvatec.advancedaimob.ai.strategies.ZombieAIStrategy());
        // Shares the Zombie strategy type but gets its own instance, because exact-class lookup
        // would not match ZombieVillager to the Zombie entry.
        this.mobStrategies.put(net.minecraft.world.entity.monster.ZombieVillager.class,
                new com.fenvatec.advancedaimob.ai.strategies.ZombieAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Skeleton.class,
                new com.fenvatec.advancedaimob.ai.strategies.SkeletonAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Spider.class,
                new com.fenvatec.advancedaimob.ai.strategies.SpiderAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Creeper.class,
                new com.fenvatec.advancedaimob.ai.strategies.CreeperAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Blaze.class,
                new com.fenvatec.advancedaimob.ai.strategies.BlazeAIStrategy());

        this.mobStrategies.put(net.minecraft.world.entity.monster.CaveSpider.class,
                new com.fenvatec.advancedaimob.ai.strategies.CaveSpiderAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Drowned.class,
                new com.fenvatec.advancedaimob.ai.strategies.DrownedAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.ElderGuardian.class,
                new com.fenvatec.advancedaimob.ai.strategies.ElderGuardianAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Endermite.class,
                new com.fenvatec.advancedaimob.ai.strategies.EndermiteAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.WitherSkeleton.class,
                new com.fenvatec.advancedaimob.ai.strategies.WitherSkeletonAIStrategy());

        this.mobStrategies.put(net.minecraft.world.entity.monster.Ghast.class,
                new com.fenvatec.advancedaimob.ai.strategies.GhastAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.hoglin.Hoglin.class,
                new com.fenvatec.advancedaimob.ai.strategies.HoglinAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.MagmaCube.class,
                new com.fenvatec.advancedaimob.ai.strategies.MagmaCubeAIStrategy());
        // PiglinBrute and Piglin each need their own entry for the same reason: lookup never falls
        // back to a related class.
        this.mobStrategies.put(net.minecraft.world.entity.monster.piglin.PiglinBrute.class,
                new com.fenvatec.advancedaimob.ai.strategies.PiglinBruteAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.piglin.Piglin.class,
                new com.fenvatec.advancedaimob.ai.strategies.PiglinAIStrategy());

        this.mobStrategies.put(net.minecraft.world.entity.monster.Witch.class,
                new com.fenvatec.advancedaimob.ai.strategies.WitchAIStrategy());

        this.mobStrategies.put(net.minecraft.world.entity.monster.EnderMan.class,
                new com.fenvatec.advancedaimob.ai.strategies.EndermanAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Phantom.class,
                new com.fenvatec.advancedaimob.ai.strategies.PhantomAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Shulker.class,
                new com.fenvatec.advancedaimob.ai.strategies.ShulkerAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Evoker.class,
                new com.fenvatec.advancedaimob.ai.strategies.EvokerAIStrategy());

        this.mobStrategies.put(net.minecraft.world.entity.monster.Husk.class,
                new com.fenvatec.advancedaimob.ai.strategies.HuskAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Stray.class,
                new com.fenvatec.advancedaimob.ai.strategies.StrayAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Vindicator.class,
                new com.fenvatec.advancedaimob.ai.strategies.VindicatorAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Vex.class,
                new com.fenvatec.advancedaimob.ai.strategies.VexAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Pillager.class,
                new com.fenvatec.advancedaimob.ai.strategies.PillagerAIStrategy());

        this.mobStrategies.put(net.minecraft.world.entity.monster.Silverfish.class,
                new com.fenvatec.advancedaimob.ai.strategies.SilverfishAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Guardian.class,
                new com.fenvatec.advancedaimob.ai.strategies.GuardianAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Ravager.class,
                new com.fenvatec.advancedaimob.ai.strategies.RavagerAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.Zoglin.class,
                new com.fenvatec.advancedaimob.ai.strategies.ZoglinAIStrategy());
        this.mobStrategies.put(net.minecraft.world.entity.monster.ZombifiedPiglin.class,
                new com.fenvatec.advancedaimob.ai.strategies.ZombifiedPiglinAIStrategy());
    }

    /**
     * Null or already-tracked mobs return early, so repeated spawn events for one UUID never
     * replace its state manager or add goals twice.
     */
    public void initializeMob(Mob mob) {
        if (mob == null || stateMachines.containsKey(mob.getUUID())) return;
        StateManager stateManager = new StateManager(mob, configManager, logger);
        stateMachines.put(mob.getUUID(), stateManager);
        // Must follow the put above: setupMobAI calls getOrCreateStateManager, which then finds
        // this instance instead of creating a second one.
        setupMobAI(mob);
        // Endermen start without a target
        try {
            // Clears the target after the strategy has set up its goals, so each Enderman begins
            // untargeted.
            if (mob instanceof net.minecraft.world.entity.monster.EnderMan) {
                mob.setTarget(null);
            }
        } catch (Throwable ignored) {}
        try {
            // The director comes from the mod's static accessor and is null until common setup has
            // assigned it; any Throwable here is swallowed so director trouble never stops the
            // debug log below.
            com.fenvatec.advancedaimob.director.AIDirector director = com.fenvatec.advancedaimob.AdvancedAIMob.getAIDirector();
            if (director != null && configManager != null && configManager.isModuleEnabled("hordeAI")) {
                director.registerMob(mob);
            }
        } catch (Throwable ignored) {}
        logger.debug("strategy initialized for mob: " + mob.getClass().getSimpleName());
    }

    private void setupMobAI(Mob mob) {
        // Uses getClass, not instanceof; an unlisted mob only gets a debug message, yet its state
        // manager stays tracked and is still updated each tick.
        IMobAIStrategy strategy = mobStrategies.get(mob.getClass());
        if (strategy != null) {
            strategy.setupGoals(mob, getOrCreateStateManager(mob), configManager, logger);
        } else {
            logger.debug("No specific strategy found for mob: " + mob.getClass().getSimpleName() + ". Using default.");
        }
    }

    /**
     * A mob that died since the last tick is removed on this pass without an update; a live one is
     * updated and timed.
     */
    public void tick() {
        for (Map.Entry<UUID, StateManager> entry : stateMachines.entrySet()) {
            StateManager stateManager = entry.getValue();
            Mob mob = stateManager.getMob();
            if (mob != null && mob.isAlive()) {
                long start = System.nanoTime();
                stateManager.update();
                // The elapsed time is end minus start in nanoseconds; for example, a start of 1000
                // and an end of 1500 records 500.
                mobAIOptimizer.recordTickDuration(mob, System.nanoTime() - start);
            } else {
                // Safe while iterating only because the map is concurrent; removing through a
                // HashMap here would fail.
                stateMachines.remove(entry.getKey());
            }
        }
    }

    /**
     * Returns null for a UUID that was never initialized or has been removed.
     */
    public StateManager getStateManager(UUID mobId) {
        return stateMachines.get(mobId);
    }

    public StateManager getOrCreateStateManager(Mob mob) {
        // computeIfAbsent creates and stores a manager only when none exists, so concurrent
        // callers for one UUID receive the same instance.
        return stateMachines.computeIfAbsent(mob.getUUID(), k -> new StateManager(mob, configManager, logger));
    }

    /**
     * Does nothing if the UUID is not tracked.
     */
    public void removeMob(UUID mobId) {
        stateMachines.remove(mobId);
    }

    public int getManagedMobCount() {
        // May include dead mobs that tick has not yet pruned.
        return stateMachines.size();
    }

    public Collection<Mob> getManagedMobs() {
        // Builds a new list on each call; null mobs are filtered out, but dead ones not yet pruned
        // remain.
        return stateMachines.values().stream()
                .map(StateManager::getMob)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public MobAIOptimizer getMobAIOptimizer() {
        return mobAIOptimizer;
    }

    public IMobAIStrategy getMobStrategy(Class<? extends Mob> mobClass) {
        // Exact-class lookup: returns null for any class without its own entry.
        return mobStrategies.get(mobClass);
    }
}
