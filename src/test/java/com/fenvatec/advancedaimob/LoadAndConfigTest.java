/*
 * Checks the config lifecycle through Fixture and the status command. A first start writes the
 * default file, and later servers read edits made to it. A missing modules section counts as all
 * modules on, and debug logging follows both the file and a system property.
 */
package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.file.FileConfig;

import java.nio.file.Files;

import net.minecraft.server.StandInServer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the host loads the mod, the config file is written once and then read. */
class LoadAndConfigTest {

    @Test
    void firstStartWritesDefaultsAndSecondStartLoadsTheEditedFile() throws Exception {
        // Without key/value pairs, start only deletes the file, so the server itself writes the
        // defaults.
        StandInServer server = Fixture.start();
        Fixture.awaitConfigFile();
        assertTrue(Files.exists(Fixture.configFile()));
        assertNotNull(AdvancedAIMob.getAIManager());
        assertNotNull(AdvancedAIMob.getAIDirector());
        try (FileConfig file = Fixture.openConfig()) {
            assertEquals(Boolean.TRUE, file.get("modules.individualAI"));
            assertEquals(8.0, file.<Number>get("mobs.elderguardian.effect.miningFatigue.range").doubleValue());
            // The edit is made after the first server has loaded, and the second server below
            // reads it.
            file.set("horde.joinChance", 0.9);
            file.save();
        }
        assertTrue(server.execute("neuromobs").contains("managed mobs: 0"));

        // Built directly instead of through Fixture.start, so the edited file is not deleted
        // first.
        StandInServer second = new StandInServer(AdvancedAIMob.class.getName());
        assertTrue(second.execute("neuromobs").contains("horde join chance: 0.9"));
        try (FileConfig file = Fixture.openConfig()) {
            assertEquals(0.9, file.<Number>get("horde.joinChance").doubleValue());
        }
    }

    @Test
    void modulesMissingFromAnExistingFileCountAsOn() {
        Fixture.start();
        Fixture.awaitConfigFile();
        try (FileConfig file = Fixture.openConfig()) {
            // Removing the whole modules section leaves every module key missing.
            file.remove("modules");
            file.save();
        }
        StandInServer server = new StandInServer(AdvancedAIMob.class.getName());
        Fixture.summon(server, "zombie", 0, 64, 0);
        // The zombie is managed and horde behavior is active, so both modules act as switched on.
        assertEquals(1, AdvancedAIMob.getAIManager().getManagedMobCount());
        assertTrue(server.execute("neuromobs").contains("horde behavior active: true"));
    }

    @Test
    void individualAIOffLeavesSpawnedMobsWithTheirOwnGoals() {
        StandInServer server = Fixture.start("modules.individualAI", false);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        Fixture.summon(server, "player", 4, 64, 0);
        server.tick(5);
        assertEquals(0, AdvancedAIMob.getAIManager().getManagedMobCount());
        // No running goal comes from a class in the mod's package.
        assertTrue(zombie.goalSelector.getRunningGoals().noneMatch(g -> g.getGoal().getClass().getName().startsWith("com.fenvatec")));
    }

    @Test
    void debugSwitchesFromFileAndSystemProperty() {
        Fixture.start("debug.enableDebugLogs", true);
        assertTrue(AdvancedAIMob.getConfigManager().isDebugEnabled());
        // The property overrides the true value written in the file.
        System.setProperty("neuromobs.debug", "false");
        try {
            assertFalse(AdvancedAIMob.getConfigManager().isDebugEnabled());
        } finally {
            // Cleared so that later tests in the same JVM read the setting from the file again.
            System.clearProperty("neuromobs.debug");
        }
    }
}
