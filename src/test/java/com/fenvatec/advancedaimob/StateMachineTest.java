package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.fsm.states.IdleState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.server.StandInServer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.Test;

/** Job 7: each managed mob's state machine runs every tick and logs its state changes at debug. */
class StateMachineTest {

    static {
        // Before the first logger is made: the mod's own logger at debug, so state changes print.
        System.setProperty("org.slf4j.simpleLogger.log.NeuroMobs", "debug");
    }

    private static StateManager stateOf(Mob mob) {
        return AdvancedAIMob.getAIManager().getStateManager(mob.getUUID());
    }

    /** A stone wall at x, two high and five wide, across the line from x=0 to the player. */
    private static void wallBetween(StandInServer server, int x) {
        for (int z = -2; z <= 2; z++) {
            server.execute("setblock " + x + " 64 " + z + " stone");
            server.execute("setblock " + x + " 65 " + z + " stone");
        }
    }

    /** Ticks one at a time, at most maxTicks, until the mob is in the state; returns its state. */
    private static MobState tickUntil(StandInServer server, Mob mob, MobState state, int maxTicks) {
        for (int i = 0; i < maxTicks && stateOf(mob).getCurrentMobState() != state; i++) {
            server.tick(1);
        }
        return stateOf(mob).getCurrentMobState();
    }

    @Test
    void attacksANearPlayerAndInvestigatesAfterAWallHidesIt() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0, "individualAI.zombie.dodgeChance", 0.0,
                "combat.lostSightTicks", 21);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        Fixture.summon(server, "player", 10, 64, 0);
        assertEquals(MobState.IDLE, stateOf(zombie).getCurrentMobState());

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            server.tick(3);
        } finally {
            System.setErr(err);
        }
        assertEquals(MobState.ATTACKING, stateOf(zombie).getCurrentMobState());
        assertTrue(log.toString().contains("State: IDLE -> ATTACKING"), log.toString());

        wallBetween(server, 4);
        server.tick(30);
        assertEquals(MobState.INVESTIGATING, stateOf(zombie).getCurrentMobState());
    }

    @Test
    void chasesAHiddenPlayerAndRetreatsAtLowHealth() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0, "individualAI.zombie.dodgeChance", 0.0);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        Fixture.summon(server, "player", 14, 64, 0);
        wallBetween(server, 10); // far enough that the chasing zombie is still behind it at tick 62
        server.execute("damage " + zombie.getId() + " 16");

        server.tick(22);
        assertEquals(MobState.CHASING, stateOf(zombie).getCurrentMobState());
        server.tick(40);
        assertEquals(MobState.RETREATING, stateOf(zombie).getCurrentMobState());
    }

    /** Join chance 1 rolls the horde switch on every update; ATTACKING refuses it and must still run its update. */
    @Test
    void aRefusedHordeSwitchStillLetsTheMobInvestigate() {
        StandInServer server = Fixture.start("horde.joinChance", 1.0, "individualAI.zombie.dodgeChance", 0.0,
                "combat.lostSightTicks", 21);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        Fixture.summon(server, "player", 10, 64, 0);
        assertEquals(MobState.ATTACKING, tickUntil(server, zombie, MobState.ATTACKING, 60));
        wallBetween(server, 8);
        assertEquals(MobState.INVESTIGATING, tickUntil(server, zombie, MobState.INVESTIGATING, 60));
    }

    /** The ravager has no goal of its own that paths, so its chase of a player 22 blocks off in the open shows the flank. */
    @Test
    void aLongChaseInTheOpenFlanksOffTheStraightLine() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Mob ravager = Fixture.summon(server, "ravager", 0, 64, 0);
        Fixture.summon(server, "player", 22, 64, 0);
        wallBetween(server, 4);
        double sideways = 0;
        for (int i = 0; i < 100 && ravager.getX() < 18; i++) {
            server.tick(1);
            if (stateOf(ravager).getCurrentMobState() == MobState.CHASING) {
                sideways = Math.max(sideways, Math.abs(ravager.getZ()));
            }
        }
        assertTrue(sideways > 1.0, "largest sideways offset while chasing: " + sideways);
    }

    /** Idle with no threat for 200 ticks, the mob turns to WANDER and then picks a new spot every 80 to 120 ticks. */
    @Test
    void anIdleMobWandersEveryFewSeconds() {
        StandInServer server = Fixture.start("combat.lostSightTicks", 300);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        IdleState idle = stateOf(zombie).getIdleState();
        Object lastPath = null;
        int wanders = 0;
        // Posting the tick event skips the 50 ms pacing; the mob stays idle, so no wall-clock gap matters.
        for (int i = 0; i < 600 && wanders < 2; i++) {
            server.level().tick();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
            Object path = zombie.getNavigation().getPath();
            if (idle.getCurrentMode() == IdleState.IdleBehaviorMode.WANDER && path != null && path != lastPath) {
                wanders++;
            }
            lastPath = path;
        }
        assertEquals(2, wanders, "new wander paths in 600 ticks");
    }

    /** On solid ground a witch backs off a player who stands beside it, away from the player rather than around it. */
    @Test
    void aRetreatingMobMovesAwayFromThePlayer() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Fixture.fill(server, -11, 11, 63, -11, 11, Blocks.STONE.defaultBlockState());
        Player player = Fixture.summon(server, "player", 0, 64, 0);
        Mob witch = Fixture.summon(server, "witch", 1.5, 64, 0.3);
        assertEquals(MobState.RETREATING, tickUntil(server, witch, MobState.RETREATING, 40));
        for (int i = 0; i < 120 && witch.distanceTo(player) < 5.0; i++) {
            server.tick(1);
        }
        assertTrue(witch.distanceTo(player) >= 5.0, "distance after retreating: " + witch.distanceTo(player));
    }
}
