package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: holds the command tree and runs
 * command lines through it. A line is split on spaces; each word must match a usable child of the
 * current node (a literal by name first, otherwise an argument whose type parses it), and the node
 * reached by the last word must have a command.
 *
 * @param <S> the command source type
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Builds the literal and adds it under the root (merged with an existing literal of that name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Parses and runs one line for the source and returns the command's result. Nodes whose requirement
     * the source fails are treated as absent.
     *
     * @throws CommandSyntaxException on an unknown word, a word no argument accepts, a line that ends
     *         where no command is, or when the command itself throws it
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.trim();
        String[] words = line.isEmpty() ? new String[0] : line.split(" +");
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        StringBuilder read = new StringBuilder();
        for (String word : words) {
            if (read.length() > 0) {
                read.append(' ');
            }
            read.append(word);
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.getName().equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                        continue;
                    }
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (argumentError == null) {
                            argumentError = e;
                        }
                    }
                }
            }
            if (next == null) {
                String message = argumentError != null ? argumentError.getMessage() : "Unknown or incomplete command";
                throw new CommandSyntaxException(message + ": " + read + "<--[HERE]");
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + read + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
