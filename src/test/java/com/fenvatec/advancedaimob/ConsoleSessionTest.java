/*
 * Plays a whole console session through StandInServer.execute and checks every reply at the end.
 * Standard error is sent into a buffer for the session so that log lines can be matched. Those
 * lines are switched on by the static block's system properties. The buffer size taken just before
 * the damage command marks off the damage handler's own output. The finally block puts System.err
 * back whether or not an assertion fails.
 */
package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.StandInServer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** The start (jobs 1, 3, 4, 6, 9 as one console session): the README's example session through the dispatcher. */
class ConsoleSessionTest {

    /** Ticks to wait at most for the zombie's first hit. */
    private static final int MAX_TICKS = 300;

    static {
        // Debug on (property, so the server still writes the default file) and shown, to see the damage handler.
        System.setProperty("neuromobs.debug", "true");
        // Being set in a static initializer, both properties are in place before Fixture.start
        // runs inside the test.
        System.setProperty("org.slf4j.simpleLogger.log.NeuroMobs", "debug");
    }

    /**
     * Picks the list row whose first token is the id. For id 3 the prefix "3 " matches "3 zombie
     * ..." but not "31 ...". No match gives an empty string.
     */
    private static String lineOf(String list, int id) {
        return list.lines().filter(l -> l.startsWith(id + " ")).findFirst().orElse("");
    }

    /**
     * Returns capture group 1 of the first match as a double; when nothing matches, the assertion
     * fails with the whole line as its message.
     */
    private static double number(String line, String regex) {
        Matcher m = Pattern.compile(regex).matcher(line);
        assertTrue(m.find(), line);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void exampleSession() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        StandInServer server;
        String summonZombie, summonPlayer, list, status, hordeFalse, hordeMaybe, damage, tick;
        String damageLog;
        try {
            server = Fixture.start();
            summonZombie = server.execute("summon zombie 0 64 0");
            summonPlayer = server.execute("summon player 6 64 0");
            // Keeps the last space-separated token of the summon reply, the id; for example
            // "Summoned zombie with id 4" gives 4.
            int zombie = Integer.parseInt(summonZombie.trim().replaceAll(".* ", ""));
            int player = Integer.parseInt(summonPlayer.trim().replaceAll(".* ", ""));
            // The README ticks 60 at once; here the session ticks until the zombie has first hurt the
            // player (about 35 ticks in), so the player is alive whatever the machine's speed.
            LivingEntity playerEntity = (LivingEntity) server.level().getEntity(player);
            // Ticks in steps of 10 until the player has lost health or 300 ticks have passed, so
            // at most 30 tick commands run.
            for (int ticks = 0; ticks < MAX_TICKS && playerEntity.getHealth() == playerEntity.getMaxHealth(); ticks += 10) {
                server.execute("tick 10");
            }
            list = server.execute("list");
            status = server.execute("neuromobs");
            hordeFalse = server.execute("neuromobs horde false");
            hordeMaybe = server.execute("neuromobs horde maybe");
            // log.size() marks where the damage command's log output starts in the buffer.
            int before = log.size();
            damage = server.execute("damage " + zombie + " 5 " + player);
            damageLog = log.toString(StandardCharsets.UTF_8).substring(before);
            tick = server.execute("tick 1");

            assertEquals("Summoned zombie with id " + zombie + "\n", summonZombie);
            assertEquals("Summoned player with id " + player + "\n", summonPlayer);
            String zombieLine = lineOf(list, zombie);
            assertTrue(zombieLine.contains(" target=" + player + " "), list);
            // x and z are read from pos=(x y z); the second pattern skips over y.
            double x = number(zombieLine, "pos=\\((-?[\\d.]+),");
            double z = number(zombieLine, "pos=\\(\\S+ \\S+ (-?[\\d.]+)\\)");
            // The zombie started exactly 6 blocks from the player's spawn point (6, 0), so a
            // horizontal distance below 6 shows that it closed in.
            assertTrue(Math.hypot(6.0 - x, z) < 6.0, list);
            assertTrue(number(lineOf(list, player), "health=([\\d.]+)/") < 20.0, list);
            assertTrue(status.contains("  managed mobs: 1\n"), status);
            assertEquals("Horde AI behavior disabled. Affected mobs=1\n", hordeFalse);
            assertEquals("Invalid boolean, expected true or false but found 'maybe': neuromobs horde maybe<--[HERE]\n", hordeMaybe);
            // A zombie starts with 20 health, so 5 damage leaves 15.0.
            assertEquals("Damaged " + zombie + " by 5.0, health now 15.0\n", damage);
            assertTrue(damageLog.contains("[NeuroMobs] Mob took damage: Zombie from ServerPlayer"), damageLog);
            assertEquals("Ran 1 ticks\n", tick);
        } finally {
            System.setErr(err);
        }
        // Checked after the finally block, against the whole buffer, which includes the
        // initialization line written during start.
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("[NeuroMobs] neuromobs system initialized successfully!"));
        Fixture.awaitConfigFile();
        assertTrue(Files.exists(Fixture.configFile()));
    }
}
