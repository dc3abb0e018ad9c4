package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.server.StandInServer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** Job 6 (per-mob AI) for the ranged and spell mobs: each one shoots, throws, lasers or casts at a survival player. */
class PerMobRangedTest {

    /** What a row expects to see once the mob has acted: the server's level and the player it was summoned near. */
    private interface Check extends Predicate<Ctx> {}

    private record Ctx(StandInServer server, Player player) {}

    private static Check added(Class<?>... types) {
        return ctx -> ctx.server().level().getAllEntities().stream()
                .anyMatch(e -> Stream.of(types).anyMatch(t -> t.isInstance(e)));
    }

    /**
     * mob id, distance from the player along x, most ticks to wait, the check, config keys (chances fixed at 1).
     * The guardian's laser fires only from water and from 3 blocks out, so its row stands it in water.
     */
    static Stream<Arguments> mobs() {
        Object[] none = {};
        return Stream.of(
                Arguments.of("skeleton", 8.0, 40, added(Arrow.class), none),
                Arguments.of("stray", 8.0, 40, added(Arrow.class), none),
                Arguments.of("drowned", 3.0, 40, added(ThrownTrident.class), none),
                Arguments.of("blaze", 8.0, 100, added(SmallFireball.class), none),
                Arguments.of("ghast", 10.0, 150, added(LargeFireball.class), none),
                Arguments.of("guardian", 5.0, 60, (Check) ctx -> ctx.player().getHealth() < 20.0F, none),
                Arguments.of("elder_guardian", 4.0, 40, (Check) ctx -> ctx.player().hasEffect(MobEffects.DIG_SLOWDOWN),
                        new Object[] {"mobs.elderguardian.effect.miningFatigue.chance", 1.0}),
                Arguments.of("shulker", 8.0, 40, added(ShulkerBullet.class), none),
                Arguments.of("witch", 6.0, 40, added(ThrownPotion.class),
                        new Object[] {"mobs.witch.potion.throwChance", 1.0}),
                Arguments.of("evoker", 5.0, 40, added(EvokerFangs.class, Vex.class), none),
                Arguments.of("pillager", 8.0, 40, added(Arrow.class), none));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("mobs")
    void mobActsOnANearbySurvivalPlayer(String mob, double distance, int maxTicks, Check check, Object[] keys) {
        StandInServer server = Fixture.start(keys);
        Player player = Fixture.summon(server, "player", 0, 64, 0);
        if (mob.equals("guardian")) {
            Fixture.fill(server, 3, 8, 64, 0, 0, Blocks.WATER.defaultBlockState());
        }
        Fixture.summon(server, mob, distance, 64, 0);
        Ctx ctx = new Ctx(server, player);
        for (int ticks = 0; ticks < maxTicks && !check.test(ctx); ticks++) {
            server.tick(1);
        }
        assertTrue(check.test(ctx), mob + " did nothing in " + maxTicks + " ticks:\n" + server.execute("list"));
    }

    /** In water, an elder guardian closer than 3 blocks to its target backs off instead of closing in. */
    @Test
    void elderGuardianInWaterBacksOffAPlayerTooClose() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Fixture.fill(server, 0, 8, 64, 0, 0, Blocks.WATER.defaultBlockState());
        Player player = Fixture.summon(server, "player", 0, 64, 0);
        Mob guardian = Fixture.summon(server, "elder_guardian", 2.5, 64, 0);
        for (int ticks = 0; ticks < 60 && guardian.distanceTo(player) < 3.5; ticks++) {
            server.tick(1);
        }
        assertTrue(guardian.distanceTo(player) >= 3.5, "distance: " + guardian.distanceTo(player));
    }

    /** Fireballs fly straight, so the ghast's shot passes the player at body height, not lifted over it. */
    @Test
    void ghastFireballFliesAtThePlayer() {
        StandInServer server = Fixture.start();
        Player player = Fixture.summon(server, "player", 0, 64, 0);
        Fixture.summon(server, "ghast", 10, 64, 0);
        Ctx ctx = new Ctx(server, player);
        for (int ticks = 0; ticks < 150 && !added(LargeFireball.class).test(ctx); ticks++) {
            server.tick(1);
        }
        LargeFireball ball = server.level().getAllEntities().stream().filter(LargeFireball.class::isInstance)
                .map(LargeFireball.class::cast).findFirst().orElseThrow();
        Vec3 from = ball.position();
        Vec3 move = ball.getDeltaMovement();
        // The flight line's height where it passes the player, measured along the ground.
        double along = ((player.getX() - from.x) * move.x + (player.getZ() - from.z) * move.z)
                / (move.x * move.x + move.z * move.z);
        double y = from.y + move.y * along;
        assertTrue(y > player.getY() && y < player.getY() + player.getBbHeight(), "passes the player at y=" + y);
    }

    /** Fangs rise under the player and spare the evoker that owns them. */
    @Test
    void evokerFangsBiteThePlayerNotTheEvoker() {
        // A fresh evoker each try, until one casts fangs rather than vexes first.
        for (int attempt = 0; attempt < 20; attempt++) {
            StandInServer server = Fixture.start();
            Player player = Fixture.summon(server, "player", 0, 64, 0);
            Mob evoker = Fixture.summon(server, "evoker", 5, 64, 0);
            Ctx ctx = new Ctx(server, player);
            for (int ticks = 0; ticks < 100 && !added(EvokerFangs.class, Vex.class).test(ctx); ticks++) {
                server.tick(1);
            }
            if (added(EvokerFangs.class).test(ctx)) {
                server.tick(10);
                assertTrue(player.getHealth() < 20.0F && evoker.getHealth() == evoker.getMaxHealth(), server.execute("list"));
                return;
            }
        }
        throw new AssertionError("no evoker cast fangs in 20 tries");
    }
}
