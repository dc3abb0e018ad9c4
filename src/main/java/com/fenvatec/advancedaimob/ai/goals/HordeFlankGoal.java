package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.AdvancedAIMob;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.director.AIDirector;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The mob walks to the reinforcement point chosen by the horde manager. This needs a director and
 * the "hordeAI" module to be enabled.
 */
public class HordeFlankGoal extends Goal {

    private final Mob mob;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private Vec3 targetPosition;

    public HordeFlankGoal(Mob mob, ConfigManager configManager, MobAILogger logger) {
        this.mob = mob;
        this.configManager = configManager;
        this.logger = logger;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        AIDirector director = AdvancedAIMob.getAIDirector();
        if (director != null && configManager.isModuleEnabled("hordeAI")) {
            Vec3 reinforcementTarget = director.getHordeManager().getReinforcementTarget(this.mob);
            // A null point means there is nothing to reinforce, so the goal does not start.
            if (reinforcementTarget != null) {
                this.targetPosition = reinforcementTarget;
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        if (this.targetPosition != null) {
            // The path is issued once, at 1.2 times the mob's walking speed (navigation scales the
            // value by the speed attribute), and is not recalculated while the goal runs.
            double speed = 1.2D;
            this.mob.getNavigation().moveTo(targetPosition.x, targetPosition.y, targetPosition.z, speed);
            if (configManager.isDebugEnabled()) {
                logger.debug("Horde flank goal activated for " + mob.getName().getString());
            }
        }
    }

    @Override
    public boolean canContinueToUse() {
        // Continue moving until we are within formation distance of the target. A path that failed
        // or ended short ends the goal, so canUse can issue a new one.
        return this.targetPosition != null && !this.mob.getNavigation().isDone()
                && this.mob.distanceToSqr(this.targetPosition) > Math.pow(configManager.getFormationDistance(), 2);
    }

    @Override
    public void stop() {
        // Clearing the point makes canContinueToUse false until canUse picks a new one.
        this.targetPosition = null;
        this.mob.getNavigation().stop();
    }
}
