package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a node matched by one fixed word
 * (its name).
 *
 * @param <S> the command source type
 */
public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    public String getLiteral() {
        return getName();
    }
}
