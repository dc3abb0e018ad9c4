package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: parses one space-free word of a
 * command line into a value (the stand-in reads whole words instead of brigadier's StringReader).
 *
 * @param <T> the parsed value type
 */
public interface ArgumentType<T> {
    /** Parses the word, or throws with a readable message when it is not a valid value. */
    T parse(String word) throws CommandSyntaxException;
}
