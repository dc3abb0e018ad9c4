package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.utils.ParkourNavigator;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Goal de perseguição simples para Husk:
 * - Aproxima-se progressivamente do alvo;
 * - Executa ataque corpo-a-corpo quando chega perto;
 * - Diferencia de Drowned (não nada, não dispara tridentes) mantendo comportamento terrestre.
 */
public class AdvancedHuskGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;
    private LivingEntity target;
    private int attackCooldown = 0;

    public AdvancedHuskGoal(StateManager stateManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.mob = stateManager.getMob();
        this.logger = logger;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob == null || !mob.isAlive()) return false;
        // Cached here and cleared in stop. tick works only with this copy.
        target = stateManager.getTarget();
        if (target == null || !target.isAlive()) return false;
        // Apenas se tem visada
        return mob.getSensing().hasLineOfSight(target);
    }

    @Override
    public void start() {
        attackCooldown = 0;
    }

    @Override
    public void stop() {
        target = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (target == null || !target.isAlive()) return;
        // Pre-decrement: after start the first tick acts at once. While cooling down, even the
        // chase is paused.
        if (--attackCooldown > 0) return;

        double distanceSq = mob.distanceToSqr(target);
        double dist = Math.sqrt(distanceSq);

        // Ataque corpo-a-corpo quando muito perto
        if (dist <= 1.75D) {
            DamageUtils.getMeleeDamage(stateManager);
            DamageUtils.performMeleeAttack(mob, target);
            // This is the melee form of the cooldown (false).
            attackCooldown = RangedAttackUtils.calculateAttackCooldown(mob, stateManager, false);
            stateManager.onAttackExecuted();
            return;
        }

        // Perseguição: encurta distância até conseguir bater
        if (ParkourNavigator.trySimpleParkourStep(mob)) {
            return; // step manual aplicado; evita movimento normal nesta iteração
        }
        // Chase speed never drops below 0.85.
        mob.getNavigation().moveTo(target, Math.max(0.85D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
    }
}
