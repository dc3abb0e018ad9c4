package com.fenvatec.advancedaimob;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.fenvatec.advancedaimob.config.ConfigManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Starts the stand-in server with the mod on a fresh config file, optionally edited first, and
 * summons entities through its console.
 */
public final class Fixture {
    private Fixture() {}

    public static Path configFile() {
        return FMLPaths.CONFIGDIR.get().resolve("neuromobs-config.toml");
    }

    /** The config file, read and written synchronously (night-config's default is asynchronous). */
    public static FileConfig openConfig() {
        FileConfig file = FileConfig.builder(configFile()).sync().build();
        file.load();
        return file;
    }

    /**
     * Deletes the config, lets ConfigManager write its defaults, applies the key/value pairs given,
     * then starts the server, which loads the edited file.
     */
    public static StandInServer start(Object... keyValues) {
        try {
            Files.deleteIfExists(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (keyValues.length > 0) {
            new ConfigManager();
            awaitConfigFile();
            try (FileConfig file = openConfig()) {
                for (int i = 0; i < keyValues.length; i += 2) {
                    file.set((String) keyValues[i], keyValues[i + 1]);
                }
                file.save();
            }
        }
        return new StandInServer(AdvancedAIMob.class.getName());
    }

    /** Waits for night-config's asynchronous saves to write the config file. */
    public static void awaitConfigFile() {
        try {
            for (int i = 0; i < 100 && !Files.exists(configFile()); i++) {
                Thread.sleep(20);
            }
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sets every block from (x0, y, z0) to (x1, y, z1), bounds included, to the given state. */
    public static void fill(StandInServer server, int x0, int x1, int y, int z0, int z1, BlockState state) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                server.level().setBlock(new BlockPos(x, y, z), state);
            }
        }
    }

    /** Runs the host's summon command and returns the new entity. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> T summon(StandInServer server, String type, double x, double y, double z) {
        String out = server.execute("summon " + type + " " + x + " " + y + " " + z).trim();
        int id = Integer.parseInt(out.substring(out.lastIndexOf(' ') + 1));
        return (T) server.level().getEntity(id);
    }
}
