package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the action a command node runs.
 *
 * @param <S> the command source type
 */
@FunctionalInterface
public interface Command<S> {
    /** Runs the command and returns its integer result. */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
