package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the server a mod runs in, driven
 * by console lines. It loads the mod, makes one overworld, and besides the mod's commands offers
 * summon, tick, damage, tp, gamemode, difficulty, setblock and list. Ticks are paced to 50 ms each.
 */
public class StandInServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(StandInServer.class);
    /** Wall-clock length of one server tick (20 ticks a second). */
    private static final long TICK_NANOS = 50_000_000L;
    /** Permission level of the server console. */
    private static final int CONSOLE_PERMISSION = 4;

    static {
        // The real event bus logs through log4j-api; without log4j-core it would complain on stderr.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
    }

    private final IEventBus modBus;
    /** The mod instance, held for the server's lifetime as the loader does. */
    private final Object mod;
    private final ServerLevel level;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Starts a server with the named mod: fresh game and mod buses, the mod built through its
     * (IEventBus, ModContainer) constructor, common setup, the overworld, then the mod's and the host's
     * commands.
     */
    public StandInServer(String modClassName) {
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        modBus = BusBuilder.builder().build();
        mod = constructMod(modClassName, modBus);
        modBus.post(new FMLCommonSetupEvent());
        level = new ServerLevel();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        registerHostCommands();
        LOGGER.info("Stand-in server started with mod {}", modClassName);
    }

    private static Object constructMod(String modClassName, IEventBus modBus) {
        try {
            Class<?> modClass = Class.forName(modClassName);
            Mod annotation = modClass.getAnnotation(Mod.class);
            String modId = annotation != null ? annotation.value() : modClass.getSimpleName();
            return modClass.getConstructor(IEventBus.class, ModContainer.class)
                    .newInstance(modBus, new ModContainer(modId));
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod constructor of " + modClassName + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClassName, e);
        }
    }

    /** The overworld. */
    public ServerLevel level() {
        return level;
    }

    /**
     * Runs one console line (a leading '/' is dropped) at permission level 4 and returns all it printed,
     * each line ending in '\n': the command's feedback, or the parse error.
     */
    public String execute(String line) {
        StringBuilder out = new StringBuilder();
        CommandSourceStack console = new CommandSourceStack(CONSOLE_PERMISSION, message -> {
            for (String part : message.split("\n")) {
                out.append(part).append('\n');
            }
        });
        String command = line.strip();
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        try {
            dispatcher.execute(command, console);
        } catch (CommandSyntaxException e) {
            out.append(e.getMessage()).append('\n');
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", command, e);
            out.append("An unexpected error occurred trying to execute that command: ").append(e).append('\n');
        }
        return out.toString();
    }

    /**
     * Runs n server ticks, each taking 50 ms of wall clock: the level ticks (entities, removal of the
     * dead, game time), then ServerTickEvent.Post is posted on the game bus.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            long start = System.nanoTime();
            level.tick();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
            long rest = TICK_NANOS - (System.nanoTime() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest / 1_000_000L, (int) (rest % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private void registerHostCommands() {
        // Vanilla /summon takes a namespaced entity id, optional relative coordinates and NBT;
        // here the entity is one plain word and all three absolute coordinates are required.
        dispatcher.register(Commands.literal("summon")
                .then(Commands.argument("entity", StringArgumentType.word())
                        .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                                        .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                                                .executes(this::summon))))));
        // Vanilla /tick has subcommands such as step, rate and freeze instead; tick n here runs n
        // paced ticks before replying, so it blocks for about n × 50 ms.
        dispatcher.register(Commands.literal("tick")
                .then(Commands.argument("n", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            int n = IntegerArgumentType.getInteger(ctx, "n");
                            tick(n);
                            ctx.getSource().sendSuccess(() -> Component.literal("Ran " + n + " ticks"), false);
                            return n;
                        })));
        // Vanilla /damage picks its target by selector and takes an optional damage type with
        // at/by clauses; here victim and attacker are numeric entity ids, and the attacker's kind
        // (player or other living entity) picks the damage source.
        dispatcher.register(Commands.literal("damage")
                .then(Commands.argument("id", IntegerArgumentType.integer())
                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg())
                                .executes(ctx -> damage(ctx, false))
                                .then(Commands.argument("attacker", IntegerArgumentType.integer())
                                        .executes(ctx -> damage(ctx, true))))));
        // Vanilla /tp takes selectors and relative coordinates; here it takes one entity id and
        // absolute x y z.
        dispatcher.register(Commands.literal("tp")
                .then(Commands.argument("id", IntegerArgumentType.integer())
                        .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                                        .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                                                .executes(this::teleport))))));
        // Only survival and creative are offered, each needing a player id; vanilla also has
        // adventure and spectator and defaults the target to the sender.
        LiteralArgumentBuilder<CommandSourceStack> gamemode = Commands.literal("gamemode");
        for (GameType type : new GameType[] {GameType.SURVIVAL, GameType.CREATIVE}) {
            gamemode.then(Commands.literal(lower(type))
                    .then(Commands.argument("id", IntegerArgumentType.integer())
                            .executes(ctx -> gamemode(ctx, type))));
        }
        dispatcher.register(gamemode);
        // Peaceful is left out, and a bare "difficulty" has no command to run; vanilla accepts
        // peaceful and reports the current difficulty when none is given.
        LiteralArgumentBuilder<CommandSourceStack> difficulty = Commands.literal("difficulty");
        for (Difficulty value : new Difficulty[] {Difficulty.EASY, Difficulty.NORMAL, Difficulty.HARD}) {
            difficulty.then(Commands.literal(lower(value)).executes(ctx -> {
                level.setDifficulty(value);
                ctx.getSource().sendSuccess(() -> Component.literal("The difficulty has been set to " + lower(value)), false);
                return 1;
            }));
        }
        dispatcher.register(difficulty);
        // Only air and stone are offered, with absolute coordinates and no replace/keep/destroy
        // mode, unlike vanilla setblock, which takes any block state.
        dispatcher.register(Commands.literal("setblock")
                .then(Commands.argument("x", IntegerArgumentType.integer())
                        .then(Commands.argument("y", IntegerArgumentType.integer())
                                .then(Commands.argument("z", IntegerArgumentType.integer())
                                        .then(Commands.literal("air").executes(ctx -> setBlock(ctx, "air", Blocks.AIR)))
                                        .then(Commands.literal("stone").executes(ctx -> setBlock(ctx, "stone", Blocks.STONE)))))));
        // Vanilla /list names the online players; this lists every entity with its position,
        // health, target, effects and running goals.
        dispatcher.register(Commands.literal("list").executes(this::list));
    }

    private int summon(CommandContext<CommandSourceStack> ctx) {
        String id = StringArgumentType.getString(ctx, "entity");
        Optional<EntityType<?>> type = EntityType.byString(id);
        Entity entity = type.isPresent() ? type.get().create(level) : null;
        if (entity == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown entity type: " + id));
            return 0;
        }
        entity.setPos(DoubleArgumentType.getDouble(ctx, "x"), DoubleArgumentType.getDouble(ctx, "y"),
                DoubleArgumentType.getDouble(ctx, "z"));
        level.addFreshEntity(entity);
        ctx.getSource().sendSuccess(() -> Component.literal("Summoned " + id + " with id " + entity.getId()), false);
        return entity.getId();
    }

    private int damage(CommandContext<CommandSourceStack> ctx, boolean withAttacker) {
        int id = IntegerArgumentType.getInteger(ctx, "id");
        float amount = (float) DoubleArgumentType.getDouble(ctx, "amount");
        if (!(level.getEntity(id) instanceof LivingEntity victim)) {
            ctx.getSource().sendFailure(Component.literal("No living entity with id " + id));
            return 0;
        }
        DamageSource source;
        if (withAttacker) {
            int attackerId = IntegerArgumentType.getInteger(ctx, "attacker");
            Entity attacker = level.getEntity(attackerId);
            if (attacker instanceof Player player) {
                source = level.damageSources().playerAttack(player);
            } else if (attacker instanceof LivingEntity living) {
                source = level.damageSources().mobAttack(living);
            } else {
                ctx.getSource().sendFailure(Component.literal("No living entity with id " + attackerId));
                return 0;
            }
        } else {
            source = level.damageSources().generic();
        }
        boolean hurt = victim.hurt(source, amount);
        String text = hurt
                ? "Damaged " + id + " by " + fmt(amount) + ", health now " + fmt(victim.getHealth())
                        + (victim.isAlive() ? "" : " (died)")
                : "Entity " + id + " took no damage";
        ctx.getSource().sendSuccess(() -> Component.literal(text), false);
        return hurt ? 1 : 0;
    }

    private int teleport(CommandContext<CommandSourceStack> ctx) {
        int id = IntegerArgumentType.getInteger(ctx, "id");
        Entity entity = level.getEntity(id);
        if (entity == null) {
            ctx.getSource().sendFailure(Component.literal("No entity with id " + id));
            return 0;
        }
        entity.setPos(DoubleArgumentType.getDouble(ctx, "x"), DoubleArgumentType.getDouble(ctx, "y"),
                DoubleArgumentType.getDouble(ctx, "z"));
        ctx.getSource().sendSuccess(() -> Component.literal("Teleported " + id + " to " + position(entity)), false);
        return 1;
    }

    private int gamemode(CommandContext<CommandSourceStack> ctx, GameType type) {
        int id = IntegerArgumentType.getInteger(ctx, "id");
        if (!(level.getEntity(id) instanceof ServerPlayer player)) {
            ctx.getSource().sendFailure(Component.literal("No player with id " + id));
            return 0;
        }
        player.setGameMode(type);
        ctx.getSource().sendSuccess(() -> Component.literal("Set game mode of " + id + " to " + lower(type)), false);
        return 1;
    }

    private int setBlock(CommandContext<CommandSourceStack> ctx, String name, Block block) {
        int x = IntegerArgumentType.getInteger(ctx, "x");
        int y = IntegerArgumentType.getInteger(ctx, "y");
        int z = IntegerArgumentType.getInteger(ctx, "z");
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
        ctx.getSource().sendSuccess(() -> Component.literal("Changed the block at " + x + ", " + y + ", " + z + " to " + name), false);
        return 1;
    }

    /**
     * One line per entity: "&lt;id&gt; &lt;type&gt; pos=(x, y, z)", then for a living entity
     * "health=h/max effects=[...]", and for a mob "target=&lt;id|none&gt; goals=[...]" (running goals).
     */
    private int list(CommandContext<CommandSourceStack> ctx) {
        List<Entity> entities = level.getAllEntities();
        if (entities.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal("No entities"), false);
            return 0;
        }
        for (Entity entity : entities) {
            StringBuilder line = new StringBuilder();
            line.append(entity.getId()).append(' ').append(entity.getType().toShortString())
                    .append(" pos=").append(position(entity));
            if (entity instanceof LivingEntity living) {
                line.append(" health=").append(fmt(living.getHealth())).append('/').append(fmt(living.getMaxHealth()));
                if (entity instanceof Mob mob) {
                    LivingEntity target = mob.getTarget();
                    line.append(" target=").append(target == null ? "none" : String.valueOf(target.getId()));
                }
                line.append(" effects=").append(living.getActiveEffects().stream()
                        .map(String::valueOf).collect(Collectors.joining(", ", "[", "]")));
                if (entity instanceof Mob mob) {
                    line.append(" goals=").append(mob.goalSelector.getRunningGoals()
                            .map(wrapped -> goalName(wrapped.getGoal().getClass()))
                            .collect(Collectors.joining(", ", "[", "]")));
                }
            }
            String text = line.toString();
            ctx.getSource().sendSuccess(() -> Component.literal(text), false);
        }
        return entities.size();
    }

    /** A goal's class name; an anonymous goal class is shown by the class it extends. */
    private static String goalName(Class<?> goalClass) {
        return goalClass.isAnonymousClass() ? goalClass.getSuperclass().getSimpleName() : goalClass.getSimpleName();
    }

    private static String position(Entity entity) {
        return "(" + fmt(entity.getX()) + ", " + fmt(entity.getY()) + ", " + fmt(entity.getZ()) + ")";
    }

    /** Rounds to 0.1 for display ("-0.0" shows as "0.0"). */
    private static String fmt(double value) {
        double rounded = Math.round(value * 10.0) / 10.0;
        return String.format(Locale.ROOT, "%.1f", rounded == 0.0 ? 0.0 : rounded);
    }

    private static String lower(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    /** Starts a server with the mod class named by args[0] and runs each stdin line, printing its output, until EOF. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: StandInServer <mod main class>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.print(server.execute(line));
            System.out.flush();
        }
    }
}
