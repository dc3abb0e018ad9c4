package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a decimal number argument. */
public class DoubleArgumentType implements ArgumentType<Double> {
    private DoubleArgumentType() {
    }

    /**
     * No bounds, unlike brigadier; parseDouble also takes forms like 1e3 that brigadier rejects.
     */
    public static DoubleArgumentType doubleArg() {
        return new DoubleArgumentType();
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word) throws CommandSyntaxException {
        try {
            double value = Double.parseDouble(word);
            if (Double.isFinite(value)) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new CommandSyntaxException("Invalid double '" + word + "'");
    }
}
