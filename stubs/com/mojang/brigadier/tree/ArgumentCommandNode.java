package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.function.Predicate;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a node matched by any word its
 * argument type parses; the parsed value is stored under the node's name.
 *
 * @param <S> the command source type
 * @param <T> the argument's value type
 */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement) {
        super(name, command, requirement);
        this.type = type;
    }

    public ArgumentType<T> getType() {
        return type;
    }
}
