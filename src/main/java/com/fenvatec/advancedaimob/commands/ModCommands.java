/*
 * Registers the operator-only "neuromobs" command: run bare, it replies with a status report built
 * from the config and the AI manager, and with "horde <bool>" it stores the horde setting and
 * applies it at once to every currently managed mob through the director. Both handlers fetch the
 * manager, config, director and logger from static accessors on AdvancedAIMob on every run. If the
 * pieces they need are absent, they answer "not initialized" and return 0.
 */
package com.fenvatec.advancedaimob.commands;

import com.fenvatec.advancedaimob.AdvancedAIMob;
import com.fenvatec.advancedaimob.ai.AIManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.director.AIDirector;
import com.fenvatec.advancedaimob.utils.MobAILogger;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;

public final class ModCommands {
    private ModCommands() {}

    /**
     * Permission level 2 gates the whole tree; "neuromobs horde" with no boolean has no executes,
     * so Brigadier rejects it as an incomplete command.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("neuromobs")
                        .requires(source -> source.hasPermission(2))
                        .executes(ModCommands::showStatus)
                        .then(Commands.literal("horde")
                                .then(Commands.argument("enabled", BoolArgumentType.bool())
                                        .executes(ModCommands::setHordeEnabled)))
        );
    }

    private static int showStatus(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        AIManager aiManager = AdvancedAIMob.getAIManager();
        ConfigManager configManager = AdvancedAIMob.getConfigManager();
        AIDirector aiDirector = AdvancedAIMob.getAIDirector();
        MobAILogger logger = AdvancedAIMob.getLogger();

        // Only the manager and config are needed for the report; the director and logger are
        // checked later, just before the debug line.
        if (aiManager == null || configManager == null) {
            source.sendSuccess(() -> Component.literal("NeuroMobs not initialized."), false);
            return 0;
        }

        int managedMobs = aiManager.getManagedMobCount();
        StringBuilder sb = new StringBuilder();
        sb.append("NeuroMobs status:\n");
        sb.append("  managed mobs: ").append(managedMobs).append('\n');

        boolean hordeModuleEnabled = configManager.isModuleEnabled("hordeAI");
        boolean hordeBehaviorEnabled = configManager.isHordeEnabled();

        sb.append("  horde module enabled: ").append(hordeModuleEnabled).append('\n');
        sb.append("  horde behavior active: ").append(hordeBehaviorEnabled).append('\n');

        // Each optional line sits in its own try, so a getter that throws drops its value and the
        // rest of the report is still sent.
        try { sb.append("  horde min size: ").append(configManager.getMinHordeSize()).append('\n'); } catch (Throwable ignored) {}
        try { sb.append("  horde max size: ").append(configManager.getMaxHordeSize()).append('\n'); } catch (Throwable ignored) {}
        // The activation distance shown is the horde merge distance
        try { sb.append("  horde activation distance: ").append(configManager.getHordeMergeDistance()).append('\n'); } catch (Throwable ignored) {}
        try { sb.append("  horde join chance: ").append(configManager.getHordeJoinChance()).append('\n'); } catch (Throwable ignored) {}
        try { sb.append("  horde retreat HP threshold: ").append(configManager.getHordeRetreatHpThreshold()).append('\n'); } catch (Throwable ignored) {}

        // Passing false keeps the reply with the sender instead of also broadcasting it to other
        // operators.
        source.sendSuccess(() -> Component.literal(sb.toString()), false);
        if (aiDirector != null && configManager.isDebugEnabled()) {
            logger.debug("Command queried status, managed mobs=" + managedMobs);
        }
        // The command result is the managed mob count, e.g. 12 mobs gives 12, so an empty world
        // returns 0 just like the uninitialized case.
        return managedMobs;
    }

    private static int setHordeEnabled(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ConfigManager configManager = AdvancedAIMob.getConfigManager();
        MobAILogger logger = AdvancedAIMob.getLogger();
        // Only the config is required here; if the manager or director is missing, the setting is
        // still stored but no mob is touched and affected stays 0.
        if (configManager == null) {
            source.sendFailure(Component.literal("NeuroMobs not initialized."));
            return 0;
        }
        boolean enabled = BoolArgumentType.getBool(context, "enabled");
        configManager.setHordeEnabled(enabled);
        int affected = 0;
        AIManager aiManager = AdvancedAIMob.getAIManager();
        AIDirector aiDirector = AdvancedAIMob.getAIDirector();
        if (aiManager != null && aiDirector != null) {
            if (enabled) {
                // Enabling registers only live, non-null mobs with the director, and affected
                // counts those registrations.
                for (Mob m : aiManager.getManagedMobs()) {
                    if (m != null && m.isAlive()) {
                        aiDirector.registerMob(m);
                        affected++;
                    }
                }
            } else {
                // Disabling removes every non-null mob, dead ones included, so with 5 managed mobs
                // of which 1 is dead, enabling reports 4 and disabling reports 5.
                for (Mob m : aiManager.getManagedMobs()) {
                    if (m != null) {
                        aiDirector.getHordeManager().removeFromHorde(m);
                        affected++;
                    }
                }
            }
        }
        // The text is built into a final local because affected is reassigned and so cannot be
        // captured by the lambda below.
        final String feedback = "Horde AI behavior " + (enabled ? "enabled" : "disabled") + ". Affected mobs=" + affected;
        source.sendSuccess(() -> Component.literal(feedback), false);
        logger.info("Horde behavior set to: " + enabled + " via command. Affected mobs=" + affected);
        // Success returns 1 whatever the affected count is.
        return 1;
    }
}
