/*
 * Drives an evoker's attack on the target held by the shared StateManager. Each tick it faces the
 * target and walks toward it while the target is 10 or more blocks away. Once closer, it halts and
 * uses a countdown field to pace its spells. When the countdown reaches zero it is rearmed first,
 * and only then is line of sight checked, so a blocked view still costs a full wait. The spell
 * itself is a coin flip between fangs and vexes.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Evoker;

/**
 * Combat goal for an evoker. It stops within 10 blocks of the target and, each time the cooldown
 * runs out, summons either fangs at the target's block or three vexes at its own block.
 */
public class AdvancedEvokerGoal extends Goal {
    /**
     * Set from the StateManager's mob by a cast, so the goal can only be built for a StateManager
     * whose mob is an evoker; any other mob makes construction throw ClassCastException.
     */
    private final Evoker evoker;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;
    private int attackCooldown;

    public AdvancedEvokerGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.evoker = (Evoker) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        this.random = evoker.getRandom();
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && evoker.canAttack(target);
    }

    @Override
    public void start() {
        // Starting at zero lets the first tick spent within 10 blocks cast at once.
        attackCooldown = 0;
    }

    @Override
    public void tick() {
        LivingEntity target = stateManager.getTarget();
        if (target == null) return;

        double distanceSq = evoker.distanceToSqr(target);
        evoker.getLookControl().setLookAt(target, 10.0F, 10.0F);

        if (distanceSq < 100.0D) { // within 10 blocks
            evoker.getNavigation().stop();
            if (attackCooldown <= 0) {
                // Picks 60 to 119 ticks, and the decrement at the end of this same tick takes one
                // off. For example, a roll of 0 leaves 59 further ticks before the next cast.
                attackCooldown = 60 + random.nextInt(60);
                if (evoker.getSensing().hasLineOfSight(target)) {
                    // Summon fangs or vex
                    if (random.nextBoolean()) {
                        // The fangs rise under the target and are owned by the evoker, so they
                        // spare it.
                        EntityType.EVOKER_FANGS.spawn((ServerLevel) evoker.level(), fangs -> fangs.setOwner(evoker), 
                            target.blockPosition(), 
                            MobSpawnType.MOB_SUMMONED, true, false);
                    } else {
                        // Summon vex
                        for (int i = 0; i < 3; i++) {
                            // Runs three times, placing each vex at the block built from the
                            // evoker's truncated coordinates. Unlike the fangs, nothing here sets
                            // an owner on them.
                            EntityType.VEX.spawn((ServerLevel) evoker.level(), null, null, 
                                new BlockPos((int)evoker.position().x, (int)evoker.position().y, (int)evoker.position().z), 
                                MobSpawnType.MOB_SUMMONED, true, false);
                        }
                    }
                }
            }
        } else {
            evoker.getNavigation().moveTo(target, 1.0D);
        }

        // Counts down on every tick that gets this far, including while walking, so ticks spent
        // approaching also shorten the wait.
        if (attackCooldown > 0) attackCooldown--;
    }
}
