/*
 * Drives a zoglin at the StateManager's target. It sprints from afar, tries parkour steps up
 * close, and when in reach hits both the target and nearby non-player creatures. canUse accepts a
 * live target the zoglin can attack, and start zeroes the cooldown. tick re-reads the target on
 * each call and picks movement by distance. It then attacks if the cooldown has run out and the
 * target is within two blocks, and lowers the cooldown by one at the end of every tick that gets
 * that far.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.utils.ParkourNavigator;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.player.Player;

/**
 * IA avançada para Zoglins utilizando o sistema de FSM
 */
public class AdvancedZoglinGoal extends Goal {
    private final Zoglin zoglin;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;

    private int attackCooldown;

    public AdvancedZoglinGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        // The constructor throws ClassCastException if the StateManager's mob is not a Zoglin.
        this.zoglin = (Zoglin) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        this.random = zoglin.getRandom();
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && zoglin.canAttack(target);
    }

    @Override
    public void start() {
        attackCooldown = 0;
    }

    @Override
    public void tick() {
        LivingEntity target = stateManager.getTarget();
        if (target == null) return;

        double distanceSq = zoglin.distanceToSqr(target);

        // Olha para o alvo e aproxima
        zoglin.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // 36 is a squared distance, so beyond six blocks the zoglin runs at 1.5, and nearer it
        // moves at 1.2.
        if (distanceSq > 36) { // Longe do alvo, aproxima mais rápido
            zoglin.getNavigation().moveTo(target, 1.5);
        } else {
            // A successful parkour step returns early, skipping this tick's attack check and
            // cooldown decrement.
            if (ParkourNavigator.trySimpleParkourStep(zoglin)) return;
            zoglin.getNavigation().moveTo(target, 1.2);
        }

        // Ataque melee rápido, ao alcance (2 blocos, 4.0 ao quadrado)
        if (attackCooldown <= 0 && distanceSq < 4.0) {
            // Set before the sight check, so a ready zoglin in reach but without sight still waits
            // 10 to 19 ticks before trying again.
            attackCooldown = 10 + random.nextInt(10);
            if (zoglin.getSensing().hasLineOfSight(target)) {
                DamageUtils.getMeleeDamage(stateManager);
                DamageUtils.performMeleeAttack(zoglin, target);
                // Ataque em área: atinge entidades vivas próximas do zoglin, exceto jogadores
                for (LivingEntity e : zoglin.level().getEntitiesOfClass(LivingEntity.class,
                        zoglin.getBoundingBox().inflate(4.0, 2.0, 4.0))) {
                    // Excludes the zoglin itself, the target already struck, dead entities and
                    // every player. The box reaches 4 blocks sideways and 2 blocks up and down
                    // beyond the zoglin's bounding box.
                    if (e != zoglin && e != target && e.isAlive() && !(e instanceof Player)) {
                        DamageUtils.performMeleeAttack(zoglin, e);
                    }
                }
            }
        }
        // Runs on every tick not cut short by parkour, so while the target is out of reach the
        // value keeps going negative and an attack fires as soon as the target is within two
        // blocks.
        attackCooldown--;
    }
}
