package com.fenvatec.advancedaimob.ai.strategies;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedSpiderGoal;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;
import com.fenvatec.advancedaimob.ai.goals.HordeFlankGoal;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;

/**
 * Estratégia de IA específica para Spiders.
 * Implementa comportamentos de melee com pouso-ataque.
 * 
 * Spiders são especializadas em combate melee e devem:
 * - Usar pouso-ataque quando favorável
 * - Esquivar de ataques à distância
 * - Coordenar ataques em hordas para flanqueamento
 */
public class SpiderAIStrategy implements IMobAIStrategy {
    
    /**
     * Unlike the Skeleton strategy, existing goals are not removed. These goals are added
     * alongside whatever the spider already has, and their priorities interleave with it.
     */
    @Override
    public void setupGoals(Mob mob, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        if (mob instanceof Spider spider) {
            // Goal 0: Flutuação (mais prioritário)
            spider.goalSelector.addGoal(0, new FloatGoal(mob));
            
            // Goal 1: Esquiva de projéteis (alta prioridade)
            spider.goalSelector.addGoal(1, new DodgeGoal(mob, configManager, logger));
            
            // Goal 3: LeapAtTargetGoal (pouso-ataque do Minecraft)
            spider.goalSelector.addGoal(3, new LeapAtTargetGoal(spider, 0.4F));
            
            // Goal 4: Goal avançado de comportamento da spider
            spider.goalSelector.addGoal(4, new AdvancedSpiderGoal(stateManager, logger));
            
            // Goals de baixa prioridade
            spider.goalSelector.addGoal(7, new LookAtPlayerGoal(mob, Player.class, 8.0F));
            spider.goalSelector.addGoal(8, new RandomLookAroundGoal(mob));
            
            // Direcionando o flanco de horda
            if (configManager.isModuleEnabled("hordeAI")) {
                // With hordeAI on, no target goal is added here, so targeting depends on goals the
                // spider already had.
                spider.goalSelector.addGoal(9, new HordeFlankGoal(mob, configManager, logger));
            } else {
                // TargetGoals apenas se não estiver em horda
                spider.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
                // mob and spider are the same object, so this registers a second identical
                // player-target goal at priority 2.
                spider.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(spider, Player.class, true));
            }
        }
    }
    
    /**
     * Intentionally empty. The target, the distance and the config are ignored, and all movement
     * comes from the goals registered in setupGoals.
     */
    @Override
    public void handleMovement(Mob mob, LivingEntity target, double distance, StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        // Spiders gerenciam movimento apenas através dos Goals
    }
}
