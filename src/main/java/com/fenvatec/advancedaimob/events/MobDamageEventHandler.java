/*
 * Reacts to damage that has already been applied to a mob and passes the mob and the attacking
 * entity to the director's damage hook. Several checks must pass first: the individualAI module
 * must be enabled, the attacker must not be a creative-mode player, the mob must not be a skeleton
 * using an item, and the aiDirector module must be enabled. The aiManager field is stored but
 * never read here.
 */
package com.fenvatec.advancedaimob.events;

import com.fenvatec.advancedaimob.ai.AIManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.director.AIDirector;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

public class MobDamageEventHandler {
    private final AIManager aiManager;
    private final AIDirector aiDirector;
    private final ConfigManager configManager;
    private final MobAILogger logger;

    public MobDamageEventHandler(AIManager aiManager, AIDirector aiDirector, ConfigManager configManager, MobAILogger logger) {
        this.aiManager = aiManager;
        this.aiDirector = aiDirector;
        this.configManager = configManager;
        this.logger = logger;
    }

    /**
     * The method is non-static and reads instance fields, so an instance of this class must be
     * registered on the event bus.
     */
    @SubscribeEvent
    public void onMobDamage(LivingDamageEvent.Post event) {
        LivingEntity entity = event.getEntity();
        // Non-mob living entities, players included, take no part in horde coordination and are
        // dropped here.
        if (!(entity instanceof Mob mob)) {
            return;
        }

        if (!configManager.isModuleEnabled("individualAI")) {
            return;
        }

        // Ignore damage from players in creative mode
        Entity source = event.getSource().getEntity();
        // The source is null for damage with no causing entity, such as a fall. In that case this
        // test fails and null is passed to the director, and the log shows it as unknown.
        if (source instanceof Player player && player.isCreative()) {
            return;
        }

        // Ignore skeletons that are currently using an item
        if (mob instanceof Skeleton && mob.isUsingItem()) {
            return;
        }

        // Notify AI Director about damage for horde coordination
        if (configManager.isModuleEnabled("aiDirector")) {
            aiDirector.onMobDamaged(mob, source);
        }

        // Log damage events for debugging
        if (configManager.isDebugEnabled()) {
            // Logs only simple class names, so two mobs of the same type cannot be told apart in
            // this output.
            logger.debug("Mob took damage: " + mob.getClass().getSimpleName() +
                        " from " + (source != null ? source.getClass().getSimpleName() : "unknown"));
        }
    }
}
