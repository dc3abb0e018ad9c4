package net.minecraft.commands;

import net.minecraft.network.chat.Component;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: who runs a command (its permission
 * level) and where its feedback goes (a sink for plain text messages).
 */
public class CommandSourceStack {
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(int permissionLevel, Consumer<String> output) {
        this.permissionLevel = permissionLevel;
        this.output = Objects.requireNonNull(output, "output");
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** Sends the message text to the output; the broadcast flag (to other operators) has no effect here. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        output.accept(message.get().getString());
    }

    public void sendFailure(Component message) {
        output.accept(message.getString());
    }
}
