/*
 * Drives the /neuromobs command on a freshly configured server and checks its text replies, the
 * saved config file and the horde manager. Each test begins with Fixture.start, which deletes the
 * config file and applies the given key/value pairs before the server loads it, so no settings
 * carry over from another test. The status test reads settings back from the report. The
 * permission test skips the server and uses a bare Brigadier dispatcher. The switch test mixes
 * console commands, ticks and file reads, and uses assertSavedHordeEnabled to wait until the file
 * catches up.
 */
package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.fenvatec.advancedaimob.ai.horde.HordeManager;
import com.fenvatec.advancedaimob.commands.ModCommands;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.StandInServer;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** Jobs 3 and 4: the /neuromobs status report and its permission level, and /neuromobs horde <true|false>. */
class CommandsTest {

    /** Waits for night-config's asynchronous save to write modules.hordeEnabled = expected. */
    private static void assertSavedHordeEnabled(boolean expected) throws InterruptedException {
        // saved starts as null, so the loop runs at least once. It polls up to 100 times, 20 ms
        // apart (about two seconds), and stops as soon as the file holds the expected Boolean.
        Object saved = null;
        for (int i = 0; i < 100 && !Boolean.valueOf(expected).equals(saved); i++) {
            Thread.sleep(20);
            try (FileConfig file = Fixture.openConfig()) {
                saved = file.get("modules.hordeEnabled");
            } catch (RuntimeException halfWritten) {
                // A read that overlaps an asynchronous save can fail part-way; that attempt counts
                // as no value and the loop tries again.
                saved = null;
            }
        }
        // After the timeout this reports the last value read, or null if the key was never read.
        assertEquals(expected, saved);
    }

    @Test
    void statusReportsManagedMobsAndTheHordeSettingsOfTheFile() {
        // The report keeps the module (left at its default) apart from the hordeEnabled switch set
        // false here. Its activation distance is the horde.mergeDistance value 12.0, and its max
        // size is hordeAI.maxHordeSize 5.
        StandInServer server = Fixture.start("modules.hordeEnabled", false, "horde.minSize", 2,
                "hordeAI.maxHordeSize", 5, "horde.mergeDistance", 12.0, "horde.joinChance", 0.25,
                "horde.retreatHpThreshold", 0.5);
        // A zombie and a skeleton are both counted, giving managed mobs: 2.
        Fixture.summon(server, "zombie", 0, 64, 0);
        Fixture.summon(server, "skeleton", 2, 64, 0);

        assertEquals("""
                NeuroMobs status:
                  managed mobs: 2
                  horde module enabled: true
                  horde behavior active: false
                  horde min size: 2
                  horde max size: 5
                  horde activation distance: 12.0
                  horde join chance: 0.25
                  horde retreat HP threshold: 0.5
                """, server.execute("neuromobs"));
    }

    @Test
    void sourcesBelowPermissionLevelTwoAreRefused() throws CommandSyntaxException {
        Fixture.start();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        ModCommands.register(dispatcher);
        List<String> out = new ArrayList<>();

        // At level 1 the neuromobs literal is not offered, so Brigadier fails at the first word
        // and the command body never runs. out stays empty and the horde switch keeps its default
        // of true.
        CommandSyntaxException refused = assertThrows(CommandSyntaxException.class,
                () -> dispatcher.execute("neuromobs horde false", new CommandSourceStack(1, out::add)));
        assertEquals("Unknown or incomplete command: neuromobs<--[HERE]", refused.getMessage());
        assertTrue(out.isEmpty());
        assertTrue(AdvancedAIMob.getConfigManager().isHordeEnabled());

        // The same dispatcher accepts a level-2 source, so level 2 is the lowest level that
        // passes.
        dispatcher.execute("neuromobs", new CommandSourceStack(2, out::add));
        assertTrue(out.get(0).startsWith("NeuroMobs status:"), out.toString());
    }

    @Test
    void hordeSwitchSavesTheFileAndMovesLiveMobsInAndOutOfHordes() throws InterruptedException {
        // hordeAI off: spawned mobs are not put in a horde, so only the command can do it.
        StandInServer server = Fixture.start("modules.hordeAI", false, "modules.hordeEnabled", false);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        // The second zombie is killed with 100 damage, which leaves exactly one live mob for the
        // switch to move; hence Affected mobs=1 in both replies below.
        Zombie dead = Fixture.summon(server, "zombie", 2, 64, 0);
        server.execute("damage " + dead.getId() + " 100");
        HordeManager hordes = AdvancedAIMob.getAIDirector().getHordeManager();
        assertNull(hordes.getHordeForMob(zombie));

        // Turning the switch on puts the live zombie in a horde and leaves the dead one out.
        assertEquals("Horde AI behavior enabled. Affected mobs=1\n", server.execute("neuromobs horde true"));
        assertNotNull(hordes.getHordeForMob(zombie));
        assertNull(hordes.getHordeForMob(dead));
        assertSavedHordeEnabled(true);

        // Brigadier's boolean argument rejects 'maybe' before the command runs, so the flag and
        // the horde membership stay unchanged.
        assertEquals("Invalid boolean, expected true or false but found 'maybe': neuromobs horde maybe<--[HERE]\n",
                server.execute("neuromobs horde maybe"));
        assertTrue(AdvancedAIMob.getConfigManager().isHordeEnabled());
        assertNotNull(hordes.getHordeForMob(zombie));

        server.tick(1);
        // Turning it off takes the zombie out of its horde, clears the in-memory flag and saves
        // false to the file.
        assertEquals("Horde AI behavior disabled. Affected mobs=1\n", server.execute("neuromobs horde false"));
        assertNull(hordes.getHordeForMob(zombie));
        assertFalse(AdvancedAIMob.getConfigManager().isHordeEnabled());
        assertSavedHordeEnabled(false);
    }
}
