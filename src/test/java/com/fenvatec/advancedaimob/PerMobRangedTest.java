package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInServer;
import net.minecraft.world.effect.MobEffects;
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
            for (int x = 3; x <= 8; x++) {
                server.level().setBlock(new BlockPos(x, 64, 0), Blocks.WATER.defaultBlockState());
            }
        }
        Fixture.summon(server, mob, distance, 64, 0);
        Ctx ctx = new Ctx(server, player);
        for (int ticks = 0; ticks < maxTicks && !check.test(ctx); ticks++) {
            server.tick(1);
        }
        assertTrue(check.test(ctx), mob + " did nothing in " + maxTicks + " ticks:\n" + server.execute("list"));
    }
}
