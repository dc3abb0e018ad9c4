package com.mojang.brigadier.tree;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the nameless root of a dispatcher's
 * tree; every source may use it and it runs nothing.
 *
 * @param <S> the command source type
 */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, source -> true);
    }
}
