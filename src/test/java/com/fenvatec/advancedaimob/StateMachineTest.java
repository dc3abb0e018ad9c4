package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.server.StandInServer;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** Job 7: each managed mob's state machine runs every tick and logs its state changes at debug. */
class StateMachineTest {

    static {
        // Before the first logger is made: the mod's own logger at debug, so state changes print.
        System.setProperty("org.slf4j.simpleLogger.log.NeuroMobs", "debug");
    }

    private static StateManager stateOf(Zombie zombie) {
        return AdvancedAIMob.getAIManager().getStateManager(zombie.getUUID());
    }

    /** A stone wall, two high and five wide, across the line from x=0 to x=10. */
    private static void wallBetween(StandInServer server) {
        for (int z = -2; z <= 2; z++) {
            server.execute("setblock 4 64 " + z + " stone");
            server.execute("setblock 4 65 " + z + " stone");
        }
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

        wallBetween(server);
        server.tick(30);
        assertEquals(MobState.INVESTIGATING, stateOf(zombie).getCurrentMobState());
    }

    @Test
    void chasesAHiddenPlayerAndRetreatsAtLowHealth() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0, "individualAI.zombie.dodgeChance", 0.0);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        Fixture.summon(server, "player", 10, 64, 0);
        wallBetween(server);
        server.execute("damage " + zombie.getId() + " 16");

        server.tick(22);
        assertEquals(MobState.CHASING, stateOf(zombie).getCurrentMobState());
        server.tick(40);
        assertEquals(MobState.RETREATING, stateOf(zombie).getCurrentMobState());
    }
}
