package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvatec.advancedaimob.commands.ModCommands;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

/** Job 3 (and 4): before the mod's common setup, /neuromobs answers "NeuroMobs not initialized.". */
class ModCommandsBeforeSetupTest {

    @Test
    void commandsBeforeSetupSayTheModIsNotInitialized() throws CommandSyntaxException {
        // The mod is never started in this JVM: only its commands are registered, as RegisterCommandsEvent does.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        ModCommands.register(dispatcher);
        List<String> out = new ArrayList<>();
        CommandSourceStack console = new CommandSourceStack(4, out::add);

        assertEquals(0, dispatcher.execute("neuromobs", console));
        assertEquals(0, dispatcher.execute("neuromobs horde true", console));
        assertEquals(List.of("NeuroMobs not initialized.", "NeuroMobs not initialized."), out);
    }
}
