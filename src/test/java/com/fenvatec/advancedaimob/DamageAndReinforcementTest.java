/*
 * Checks how the AI director reacts to damage: a hit on a horde member raises a reinforcement
 * call, and members then run HordeFlankGoal toward it. The helpers read horde membership from the
 * director's HordeManager and running goals from each mob's goal selector. The second test shows
 * that a call waits for the configured evaluation interval. It also shows that creative attackers,
 * and hits on a skeleton using an item, do not make the attacker the call's target.
 */
package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvatec.advancedaimob.ai.goals.HordeFlankGoal;
import com.fenvatec.advancedaimob.ai.horde.Horde;

import java.util.stream.Stream;

import net.minecraft.server.StandInServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 9: damage by a survival player is reported; at the next evaluation a large horde flanks. */
class DamageAndReinforcementTest {

    private static Horde hordeOf(Mob mob) {
        return AdvancedAIMob.getAIDirector().getHordeManager().getHordeForMob(mob);
    }

    /**
     * Matches with isInstance, so subclasses of the given goal class also count.
     */
    private static boolean running(Mob mob, Class<?> goal) {
        return mob.goalSelector.getRunningGoals().anyMatch(g -> goal.isInstance(g.getGoal()));
    }

    private static boolean flanking(Mob mob) {
        return running(mob, HordeFlankGoal.class);
    }

    @Test
    void survivalHitCallsALargeHordeToFlankAtTheNextEvaluation() {
        // joinChance 0 and dodgeChance 0 take random joining and dodging out of the run, and an
        // evaluation interval of 1 lets the director evaluate on the next tick.
        StandInServer server = Fixture.start("horde.joinChance", 0.0, "individualAI.zombie.dodgeChance", 0.0,
                "hordeAI.maxHordeSize", 4, "aiDirector.evaluationInterval", 1);
        Zombie[] zombies = {
            Fixture.summon(server, "zombie", 0, 64, 0),
            Fixture.summon(server, "zombie", 1, 64, 0),
            Fixture.summon(server, "zombie", 0, 64, 1)
        };
        // The loner spawns 40 blocks away, so it is in another horde, which must not get the call.
        Zombie loner = Fixture.summon(server, "zombie", -40, 64, 0);
        Player player = Fixture.summon(server, "player", 12, 64, 0);
        Horde horde = hordeOf(zombies[0]);
        // Unseen, the player leaves the zombies' own attack goal idle, so only the flank goal moves them.
        for (int z = -3; z <= 4; z++) {
            // Two blocks of stone stacked at x=6 for z from -3 to 4 form a wall between the
            // zombies and the player 12 blocks away.
            server.execute("setblock 6 64 " + z + " stone");
            server.execute("setblock 6 65 " + z + " stone");
        }

        server.execute("damage " + zombies[1].getId() + " 1 " + player.getId());
        server.tick(1);
        // One tick after the hit, the horde has an active call aimed at the attacker's position.
        assertTrue(horde.hasActiveReinforcementCall());
        assertEquals(player.position(), horde.getActiveReinforcementTarget());
        assertFalse(hordeOf(loner).hasActiveReinforcementCall());
        // A second tick passes before members start running the flank goal.
        server.tick(1);
        // RandomLookAroundGoal (priority 8, MOVE) may hold a member by its own 2% roll a tick.
        for (Zombie zombie : zombies) {
            assertTrue(flanking(zombie) || running(zombie, RandomLookAroundGoal.class), server.execute("list"));
        }
        assertTrue(Stream.of(zombies).anyMatch(DamageAndReinforcementTest::flanking));
        // Navigation scales the goal's 1.2 by the speed attribute: about 0.28 blocks a tick.
        double step = 0;
        // Measures one tick of movement by a flanker, retrying for up to 20 ticks. A tick counts
        // as 0 if the chosen mob did not move or stopped flanking during it.
        for (int i = 0; i < 20 && step == 0; i++) {
            Zombie flanker = Stream.of(zombies).filter(DamageAndReinforcementTest::flanking).findFirst().orElseThrow();
            Vec3 from = flanker.position();
            server.tick(1);
            step = flanking(flanker) ? flanker.position().distanceTo(from) : 0;
        }
        // 0.2 sits below the expected step of about 0.28 blocks per tick.
        assertTrue(step > 0.2, "flanking step " + step);
    }

    @Test
    void evaluationWaitsForItsIntervalAndIgnoresCreativeAttackersAndSkeletonsUsingAnItem() {
        // With an interval of 3, hits landed before the first tick are evaluated only on the third
        // tick.
        StandInServer server = Fixture.start("horde.joinChance", 0.0,
                "aiDirector.evaluationInterval", 3, "aiDirector.reinforcementThreshold", 0.1);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        Player creative = Fixture.summon(server, "player", 10, 64, 0);
        server.execute("gamemode creative " + creative.getId());
        Skeleton skeleton = Fixture.summon(server, "skeleton", 100, 64, 0);
        Player survival = Fixture.summon(server, "player", 110, 64, 0);
        // The skeleton is already using an item when it is hit.
        skeleton.startUsingItem(InteractionHand.MAIN_HAND);

        server.execute("damage " + zombie.getId() + " 1 " + creative.getId());
        server.execute("damage " + skeleton.getId() + " 1 " + survival.getId());
        // Two ticks are fewer than the interval of 3, so no call exists yet.
        server.tick(2);
        assertFalse(hordeOf(zombie).hasActiveReinforcementCall());
        server.tick(1);
        // Unreported, the call rallies at the leader instead of the attacker.
        assertEquals(zombie.position(), hordeOf(zombie).getActiveReinforcementTarget());
        // Each mob is alone in its horde, so the leader's position is its own.
        assertEquals(skeleton.position(), hordeOf(skeleton).getActiveReinforcementTarget());
    }
}
