package com.fenvatec.advancedaimob;

import com.fenvatec.advancedaimob.ai.AIManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.director.AIDirector;
import com.fenvatec.advancedaimob.events.MobDamageEventHandler;
import com.fenvatec.advancedaimob.events.MobSpawnEventHandler;
import com.fenvatec.advancedaimob.events.ServerTickEventHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The main entry point for the NeuroMobs mod.
 * This class initializes all core components of the AI system for NeoForge.
 */
@Mod("neuromobs")
public class AdvancedAIMob {
    public static final String MOD_ID = "neuromobs";

    // Core components (static for global access)
    private static ConfigManager configManager;
    /**
     * Assigned only in commonSetup, so this and the other static components are null until that
     * setup event has run.
     */
    private static com.fenvatec.advancedaimob.utils.MobAILogger logger;
    private static AIManager aiManager;
    private static AIDirector aiDirector;

    // Constructor for NeoForge
    public AdvancedAIMob(IEventBus modEventBus, ModContainer modContainer) {
        // Register the common setup method
        modEventBus.addListener(this::commonSetup);

        // Register command registration on the game event bus
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
    }

    /**
     * Order matters: the logger is created first because every later component takes it, and the
     * config is loaded before AIManager and AIDirector are built from it.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        logger = new com.fenvatec.advancedaimob.utils.MobAILogger();
        logger.info("Initializing NeuroMobs system...");

        // Initialize core systems
        configManager = new ConfigManager();
        configManager.loadConfig();

        aiManager = new AIManager(configManager, logger);
        aiDirector = new AIDirector(configManager, logger);

        // Register event handlers
        NeoForge.EVENT_BUS.register(new MobSpawnEventHandler(aiManager, aiDirector, configManager, logger));
        // All three handlers share the same manager, director and config instances, so state
        // recorded by one handler is visible to the others.
        NeoForge.EVENT_BUS.register(new MobDamageEventHandler(aiManager, aiDirector, configManager, logger));
        NeoForge.EVENT_BUS.register(new ServerTickEventHandler(aiManager, aiDirector, configManager, logger));

        logger.info("neuromobs system initialized successfully!");
    }

    /**
     * This is wired by addListener in the constructor on the game bus, not through bus
     * registration of this object.
     */
    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        com.fenvatec.advancedaimob.commands.ModCommands.register(event.getDispatcher());
        // Assumes commonSetup already ran, since logger is only assigned there.
        logger.debug("Registered neuromobs commands.");
    }

    // Static getters for global access to components
    public static ConfigManager getConfigManager() {
        return configManager;
    }

    public static com.fenvatec.advancedaimob.utils.MobAILogger getLogger() {
        return logger;
    }

    public static AIManager getAIManager() {
        return aiManager;
    }

    public static AIDirector getAIDirector() {
        return aiDirector;
    }
}
