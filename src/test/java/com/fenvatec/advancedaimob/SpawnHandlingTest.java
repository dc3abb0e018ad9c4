/*
 * Checks what happens when an entity joins the level. A zombie that already holds vanilla goals
 * must lose them, gain the mod's zombie goal, and get a state manager and a horde. A snow golem, a
 * player and an arrow must keep their own goals and stay unmanaged. Both tests start a fresh
 * fixture server.
 */
package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvatec.advancedaimob.ai.goals.AdvancedZombieGoal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.StandInServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

/** Job 5: a supported mob joining the level gets the mod's AI in place of its own; other entities are ignored. */
class SpawnHandlingTest {

    @Test
    void supportedMobLosesVanillaGoalsAndGetsStrategyGoalsStateMachineAndHorde() {
        StandInServer server = Fixture.start();
        ServerLevel level = server.level();
        // The zombie is made directly and given its goals before joining, so the join handling
        // finds vanilla goals already in place to remove.
        Zombie zombie = EntityType.ZOMBIE.create(level);
        Goal vanillaGoal = new RandomLookAroundGoal(zombie);
        Goal vanillaTargetGoal = new NearestAttackableTargetGoal<>(zombie, Player.class, true);
        zombie.goalSelector.addGoal(8, vanillaGoal);
        zombie.targetSelector.addGoal(2, vanillaTargetGoal);
        zombie.setPos(0, 64, 0);

        // The join handling runs inside addFreshEntity, so the checks below need no server tick.
        level.addFreshEntity(zombie);

        List<Goal> goals = goals(zombie.goalSelector);
        assertFalse(goals.contains(vanillaGoal));
        assertFalse(goals(zombie.targetSelector).contains(vanillaTargetGoal));
        assertTrue(goals.stream().anyMatch(goal -> goal instanceof AdvancedZombieGoal));
        assertNotNull(AdvancedAIMob.getAIManager().getStateManager(zombie.getUUID()));
        assertNotNull(AdvancedAIMob.getAIDirector().getHordeManager().getHordeForMob(zombie));
    }

    @Test
    void unsupportedMobPlayerAndArrowAreIgnored() {
        StandInServer server = Fixture.start();
        ServerLevel level = server.level();
        SnowGolem golem = EntityType.SNOW_GOLEM.create(level);
        Goal ownGoal = new RandomLookAroundGoal(golem);
        golem.goalSelector.addGoal(1, ownGoal);
        golem.setPos(0, 64, 0);

        level.addFreshEntity(golem);
        Fixture.summon(server, "player", 2, 64, 0);
        Fixture.summon(server, "arrow", 0, 65, 0);

        assertTrue(goals(golem.goalSelector).contains(ownGoal));
        // A managed count of 0 after all three additions covers the golem, the player and the
        // arrow together.
        assertEquals(0, AdvancedAIMob.getAIManager().getManagedMobCount());
        assertNull(AdvancedAIMob.getAIDirector().getHordeManager().getHordeForMob(golem));
    }

    /** The goals a selector holds, read through removeAllGoals with a filter that keeps every one. */
    private static List<Goal> goals(GoalSelector selector) {
        // The filter returns false for every goal, so the selector keeps everything and the helper
        // can be called repeatedly without changing the mob.
        List<Goal> goals = new ArrayList<>();
        selector.removeAllGoals(goal -> {
            goals.add(goal);
            return false;
        });
        return goals;
    }
}
