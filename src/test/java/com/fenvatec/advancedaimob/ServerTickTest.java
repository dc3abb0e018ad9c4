/*
 * Checks the mod's per-tick loop on a fresh fixture server for each scenario, with horde joining
 * set to 0. A tick should advance the mob's state machine and then the horde director, and a
 * module switched off in the config should stop being run, including after a mid-run reload. An
 * exception thrown inside a state's update should be logged to stderr while game time keeps
 * advancing. Per-mob average update time should be recorded only while performance optimization is
 * enabled.
 */
package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.fsm.states.AIState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.server.StandInServer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

/** Jobs 10 and 11: the server tick drives AIManager then the director; per-mob update times. */
class ServerTickTest {

    /**
     * Each test reads the mob's state machine through the AI manager, keyed by the entity's UUID.
     */
    private static StateManager stateOf(Zombie zombie) {
        return AdvancedAIMob.getAIManager().getStateManager(zombie.getUUID());
    }

    @Test
    void eachTickDrivesTheMobStatesAndThenTheDirector() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        Player player = Fixture.summon(server, "player", 4, 64, 0);
        server.tick(1);
        assertEquals(MobState.ATTACKING, stateOf(zombie).getCurrentMobState());
        // A player 4 blocks away becomes the horde's primary target within one tick, which shows
        // the director ran in that same tick after the state update.
        assertSame(player, AdvancedAIMob.getAIDirector().getHordeManager().getHordeForMob(zombie).getPrimaryTarget());
    }

    @Test
    void switchedOffModulesAreNotDriven() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0, "modules.aiDirector", false);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        Fixture.summon(server, "player", 4, 64, 0);
        server.tick(2);
        assertEquals(MobState.ATTACKING, stateOf(zombie).getCurrentMobState());
        // With the director module off, the horde still exists but never gets a primary target.
        assertNull(AdvancedAIMob.getAIDirector().getHordeManager().getHordeForMob(zombie).getPrimaryTarget());

        // The file is changed and saved before the reload, so the reload reads the new
        // individualAI switch without a server restart.
        try (FileConfig file = Fixture.openConfig()) {
            file.set("modules.individualAI", false);
            file.save();
        }
        AdvancedAIMob.getConfigManager().loadConfig();
        // If the state timer is unchanged after two more ticks, the state machine was not updated.
        int timer = stateOf(zombie).getStateTimer();
        server.tick(2);
        assertEquals(timer, stateOf(zombie).getStateTimer());
    }

    @Test
    void anAIFailureIsLoggedAndTheServerKeepsTicking() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        // The forced state throws on every update, so each of the next ticks hits the failure
        // path.
        stateOf(zombie).forceTransition(new AIState(stateOf(zombie)) {
            @Override public void enter() {}
            @Override public AIState update() { throw new IllegalStateException("broken state"); }
            @Override public void exit() {}
            @Override public MobState getStateType() { return MobState.PATROLLING; }
        });
        long time = server.level().getGameTime();

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Stderr is captured so the error line can be checked, and it is restored in finally so a
        // throwing tick cannot leave it redirected.
        System.setErr(new PrintStream(log, true));
        try {
            server.tick(2);
        } finally {
            System.setErr(err);
        }
        // Game time rising by exactly 2 shows that both ticks completed despite the exception.
        assertEquals(time + 2, server.level().getGameTime());
        assertTrue(log.toString().contains("Error during AI tick processing: broken state"), log.toString());
    }

    @Test
    void perMobUpdateTimesAreRecordedOnlyWithOptimizationOn() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        server.tick(2);
        assertTrue(AdvancedAIMob.getAIManager().getMobAIOptimizer().getAverageTickMs(zombie.getUUID()) > 0);

        // A second fixture with optimization off and a new zombie must report an average of 0.0.
        server = Fixture.start("horde.joinChance", 0.0, "performance.optimizationEnabled", false);
        zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        server.tick(2);
        assertEquals(0.0, AdvancedAIMob.getAIManager().getMobAIOptimizer().getAverageTickMs(zombie.getUUID()));
    }
}
