/*
 * On every completed server tick, advances the AI manager and then, if the aiDirector module is
 * on, the director. Both are skipped while individualAI is off.
 */
package com.fenvatec.advancedaimob.events;

import com.fenvatec.advancedaimob.ai.AIManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.director.AIDirector;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class ServerTickEventHandler {
    private final AIManager aiManager;
    private final AIDirector aiDirector;
    private final ConfigManager configManager;
    private final MobAILogger logger;

    public ServerTickEventHandler(AIManager aiManager, AIDirector aiDirector, ConfigManager configManager, MobAILogger logger) {
        this.aiManager = aiManager;
        this.aiDirector = aiDirector;
        this.configManager = configManager;
        this.logger = logger;
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        if (!configManager.isModuleEnabled("individualAI")) {
            return;
        }

        // An exception from either tick is caught here so it does not leave the handler. If the
        // manager throws, the director is skipped for that tick, and the next tick tries again.
        try {
            // Tick the AI Manager (individual mob AI)
            aiManager.tick();

            // Tick the AI Director (global coordination)
            if (configManager.isModuleEnabled("aiDirector")) {
                aiDirector.tick();
            }

        } catch (Exception e) {
            // Only the message is logged, which can be null for some exceptions.
            logger.error("Error during AI tick processing: " + e.getMessage());
            if (configManager.isDebugEnabled()) {
                // The stack trace goes to standard error rather than through the logger, and only
                // when the config debug flag is on.
                e.printStackTrace();
            }
        }
    }
}
