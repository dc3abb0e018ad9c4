package com.mojang.brigadier.exceptions;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a command line that could not be
 * parsed or run (unknown command, bad argument, missing argument). The message is readable as is.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
