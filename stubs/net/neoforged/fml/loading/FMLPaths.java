package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the loader's well-known folders. */
public enum FMLPaths {
    /** The "config" folder under the working directory. */
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The absolute folder path, created if missing. */
    public Path get() {
        Path path = Paths.get(relative).toAbsolutePath();
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create " + path, e);
        }
        return path;
    }
}
