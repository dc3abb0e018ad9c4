/*
 * When a mob joins a server-side level and its class matches the supported list, the handler
 * strips every goal and target goal from it. It then hands the mob to the AI manager for setup
 * and, when the hordeAI module is on, registers it with the director. The whole handler is gated
 * on the individualAI module. Goals are cleared before initializeMob, so anything the manager
 * installs afterwards is not removed by this handler.
 */
package com.fenvatec.advancedaimob.events;

import com.fenvatec.advancedaimob.ai.AIManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.director.AIDirector;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class MobSpawnEventHandler {
    private final AIManager aiManager;
    private final AIDirector aiDirector;
    private final ConfigManager configManager;
    private final MobAILogger logger;

    public MobSpawnEventHandler(AIManager aiManager, AIDirector aiDirector, ConfigManager configManager, MobAILogger logger) {
        this.aiManager = aiManager;
        this.aiDirector = aiDirector;
        this.configManager = configManager;
        this.logger = logger;
    }

    @SubscribeEvent
    public void onMobSpawn(EntityJoinLevelEvent event) {
        // Checked before anything else, so with the module off no mob is touched, logged or
        // registered.
        if (!configManager.isModuleEnabled("individualAI")) {
            return;
        }

        // The join event fires for every entity type, including items and projectiles; only mobs
        // continue.
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        // Joining also fires on the client level. Returning here means client copies keep their
        // goals and are never registered with the director.
        if (event.getLevel().isClientSide()) {
            return; // Only handle server-side
        }

        // Check if this mob type should have advanced AI
        if (isValidMobType(mob)) {
            // Clear vanilla AI goals
            clearVanillaGoals(mob);

            // Initialize advanced AI
            aiManager.initializeMob(mob);

            // Register with AI Director for horde coordination
            if (configManager.isModuleEnabled("hordeAI")) {
                // Registration only happens when the hordeAI module is on. Horde ticking is
                // separately gated on the aiDirector module and the config horde flag, so a mob
                // can be assigned to a horde whose manager never ticks.
                aiDirector.registerMob(mob);
            }

            // Unlike the goal-clearing log, this line ignores the config debug flag; whether it
            // prints depends only on the SLF4J level.
            logger.debug("Initialized advanced AI for: " + mob.getClass().getSimpleName() + " at " + mob.blockPosition());
        }
    }

    /**
     * The instanceof tests also match subclasses, so any mob extending a listed class qualifies. A
     * mob that is not matched keeps all of its vanilla goals.
     */
    private boolean isValidMobType(Mob mob) {
        // Check if mob type is supported by our AI system
        return mob instanceof Zombie ||
               mob instanceof Skeleton ||
               mob instanceof Spider ||
               mob instanceof Creeper ||
               mob instanceof Blaze ||
               mob instanceof CaveSpider ||
               mob instanceof Drowned ||
               mob instanceof ElderGuardian ||
               mob instanceof Guardian ||
               mob instanceof Endermite ||
               mob instanceof WitherSkeleton ||
               mob instanceof Ghast ||
               mob instanceof Hoglin ||
               mob instanceof MagmaCube ||
               mob instanceof PiglinBrute ||
               mob instanceof Zoglin ||
               mob instanceof ZombifiedPiglin ||
               mob instanceof EnderMan ||
               mob instanceof Piglin ||
               mob instanceof Husk ||
               mob instanceof Stray ||
               mob instanceof Vindicator ||
               mob instanceof Evoker ||
               mob instanceof Vex ||
               mob instanceof Pillager ||
               mob instanceof Ravager ||
               mob instanceof Witch ||
               mob instanceof Silverfish ||
               mob instanceof Shulker ||
               mob instanceof Phantom;
    }

    /**
     * Clearing both selectors leaves the mob with no movement, attack or targeting behaviour until
     * new goals are added.
     */
    private void clearVanillaGoals(Mob mob) {
        // Remove every goal from both selectors
        mob.goalSelector.removeAllGoals(goal -> true);
        // The target selector is emptied too, so the mob stops choosing targets by itself.
        mob.targetSelector.removeAllGoals(goal -> true);

        if (configManager.isDebugEnabled()) {
            logger.debug("Cleared vanilla goals for: " + mob.getClass().getSimpleName());
        }
    }
}
