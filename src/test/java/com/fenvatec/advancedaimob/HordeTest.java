/*
 * Checks horde grouping through the director's HordeManager. Mobs spawned near each other share
 * one horde, leader and target. Sizes stop at the configured caps, nearby hordes merge at the
 * director's periodic check, and dead members leave. Every member adopts the tactic its leader
 * plans. sizes() turns any set of mobs into the sorted sizes of their distinct hordes, so results
 * do not depend on which horde was formed first.
 */
package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvatec.advancedaimob.ai.fsm.states.HordeFollowingState.HordeTacticMode;
import com.fenvatec.advancedaimob.ai.horde.Horde;
import com.fenvatec.advancedaimob.ai.horde.HordeManager;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.server.StandInServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.Test;

/** Job 8: mobs spawned together share a horde, its leader and its target; caps, merges and deaths. */
class HordeTest {

    private static HordeManager hordes() {
        return AdvancedAIMob.getAIDirector().getHordeManager();
    }

    /**
     * distinct() drops repeated hordes; for example, four mobs in hordes of 3 and 1 give [1, 3]
     * rather than four entries.
     */
    private static List<Integer> sizes(Mob... mobs) {
        return Stream.of(mobs).map(hordes()::getHordeForMob).distinct().map(Horde::size).sorted().toList();
    }

    @Test
    void mobsSpawnedTogetherShareAHordeLeaderAndTarget() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Zombie first = Fixture.summon(server, "zombie", 0, 64, 0);
        Zombie second = Fixture.summon(server, "zombie", 1, 64, 0);
        Zombie third = Fixture.summon(server, "zombie", 0, 64, 1);
        Fixture.summon(server, "player", 3, 64, 0);
        // The attacker stands 10 blocks off along z, farther away than the player at (3, 64, 0).
        Player attacker = Fixture.summon(server, "player", 0, 64, 10);
        Horde horde = hordes().getHordeForMob(first);
        assertSame(horde, hordes().getHordeForMob(second));
        assertSame(horde, hordes().getHordeForMob(third));
        assertTrue(horde.contains(horde.getLeader()));

        // The far player hurts one member; on their own the others would pick the near player.
        server.execute("damage " + first.getId() + " 1 " + attacker.getId());
        server.tick(1);
        // One hit sets the horde's primary target, and members that were not hit take it as their
        // own target too.
        assertSame(attacker, horde.getPrimaryTarget());
        assertSame(attacker, second.getTarget());
        assertSame(attacker, third.getTarget());
    }

    @Test
    void hordesStopAtTheirSizeCapWhichIsSmallerInTheNether() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0,
                "hordeAI.maxHordeSize", 3, "hordeAI.maxNetherHordeSize", 2);
        Zombie a = Fixture.summon(server, "zombie", 0, 64, 0);
        Zombie b = Fixture.summon(server, "zombie", 1, 64, 0);
        Zombie c = Fixture.summon(server, "zombie", 2, 64, 0);
        Zombie d = Fixture.summon(server, "zombie", 0, 64, 1);
        assertEquals(List.of(1, 3), sizes(a, b, c, d));

        // The piglins are created in a Nether level and added directly instead of through summon,
        // so the Nether cap applies: three of them give hordes of 2 and 1.
        ServerLevel nether = new ServerLevel(Level.NETHER);
        ZombifiedPiglin[] piglins = new ZombifiedPiglin[3];
        for (int i = 0; i < piglins.length; i++) {
            piglins[i] = EntityType.ZOMBIFIED_PIGLIN.create(nether);
            piglins[i].setPos(i, 64, 0);
            nether.addFreshEntity(piglins[i]);
        }
        assertEquals(List.of(1, 2), sizes(piglins));
    }

    @Test
    void nearbySmallHordesMergeAndDeadMembersLeave() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Zombie a = Fixture.summon(server, "zombie", 0, 64, 0);
        Zombie b = Fixture.summon(server, "zombie", 1, 64, 0);
        // c and d spawn 40 blocks away and form a second horde of 2.
        Zombie c = Fixture.summon(server, "zombie", 40, 64, 0);
        Zombie d = Fixture.summon(server, "zombie", 41, 64, 0);
        assertEquals(List.of(2, 2), sizes(a, b, c, d));

        // c and d are teleported beside a and b, close enough to merge.
        server.execute("tp " + c.getId() + " 0 64 3");
        server.execute("tp " + d.getId() + " 1 64 3");
        // Merges are checked every 100 director ticks; posting the tick event skips the 50 ms pacing.
        for (int i = 0; i < 100; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        }
        // After the 100th post, the two hordes of 2 have become one horde of 4.
        assertEquals(List.of(4), sizes(a, b, c, d));

        Horde horde = hordes().getHordeForMob(a);
        Mob leader = horde.getLeader();
        // Killing the leader makes the horde choose a new leader from its living members.
        server.execute("damage " + leader.getId() + " 100");
        server.tick(1);
        // The horde shrinks from 4 to 3, the dead mob has no horde, and the new leader is alive
        // and a member.
        assertEquals(3, horde.size());
        assertNull(hordes().getHordeForMob(leader));
        assertTrue(horde.getLeader().isAlive() && horde.contains(horde.getLeader()));
    }

    /** Five members 10 blocks from a player: the leader plans SURROUND and every member takes it. */
    @Test
    void everyMemberTakesTheTacticItsLeaderPlans() {
        StandInServer server = Fixture.start("horde.joinChance", 1.0);
        Zombie[] zombies = new Zombie[5];
        for (int i = 0; i < zombies.length; i++) {
            // i % 2 and i / 2 lay the five zombies on a grid at (0,0), (1,0), (0,1), (1,1) and
            // (0,2).
            zombies[i] = Fixture.summon(server, "zombie", i % 2, 64, i / 2);
        }
        Fixture.summon(server, "player", 10, 64, 0);
        Predicate<Zombie> surrounds = z -> AdvancedAIMob.getAIManager().getStateManager(z.getUUID())
                .getHordeFollowingState().getCurrentTactic() == HordeTacticMode.SURROUND;
        // Allows up to 40 ticks for the tactic to reach every member; the assertion after the loop
        // reports a timeout.
        for (int i = 0; i < 40 && !Stream.of(zombies).allMatch(surrounds); i++) {
            server.tick(1);
        }
        assertTrue(Stream.of(zombies).allMatch(surrounds));
    }
}
