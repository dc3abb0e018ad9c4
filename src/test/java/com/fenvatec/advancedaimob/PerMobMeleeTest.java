package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BiPredicate;

import net.minecraft.server.StandInServer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Job 6, per-mob AI of the melee mobs: each, summoned beside a survival player, acts on it. */
class PerMobMeleeTest {

    /** What a row expects to see, read from the player and the mob. */
    enum Check {
        HURTS((player, mob) -> player.getHealth() < 20.0F),
        POISONS((player, mob) -> player.hasEffect(MobEffects.POISON)),
        WITHERS((player, mob) -> player.hasEffect(MobEffects.WITHER)),
        SWELLS((player, mob) -> ((Creeper) mob).getSwell() > 0),
        /** The player looks at the enderman's eyes first. */
        PROVOKED_BY_STARE((player, mob) -> mob.getTarget() == player && ((EnderMan) mob).hasBeenStaredAt());

        final BiPredicate<Player, Mob> seen;

        Check(BiPredicate<Player, Mob> seen) {
            this.seen = seen;
        }
    }

    /** Ticks to wait at most; the slowest rows (husk, creeper) have shown their result by tick 60. */
    private static final int MAX_TICKS = 200;

    /**
     * The mob stands 3 blocks from the player. Ticks one at a time until the row's result shows.
     * horde.joinChance 0 keeps the per-update horde roll from moving the mob to HORDE_FOLLOWING.
     */
    @ParameterizedTest(name = "{0} {1}")
    @CsvSource({
            "zombie,           HURTS",
            "zombie_villager,  HURTS",
            "husk,             HURTS",
            "spider,           HURTS",
            "cave_spider,      POISONS",
            "wither_skeleton,  WITHERS",
            "creeper,          SWELLS",
            "magma_cube,       HURTS",
            "enderman,         PROVOKED_BY_STARE",
            "endermite,        HURTS",
            "silverfish,       HURTS",
            "vindicator,       HURTS",
            "vex,              HURTS",
            "ravager,          HURTS",
            "hoglin,           HURTS",
            "zoglin,           HURTS",
            "piglin,           HURTS",
            "piglin_brute,     HURTS",
            "zombified_piglin, HURTS",
            "phantom,          HURTS",
    })
    void mobActsOnANearbySurvivalPlayer(String id, Check check) {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Player player = Fixture.summon(server, "player", 0, 64, 0);
        Mob mob = Fixture.summon(server, id, 3, 64, 0);
        if (check == Check.PROVOKED_BY_STARE) {
            lookAt(player, mob.getEyePosition(1.0F));
        }
        for (int i = 0; i < MAX_TICKS && !check.seen.test(player, mob); i++) {
            server.tick(1);
        }
        assertTrue(check.seen.test(player, mob), () -> id + " gave no " + check + " in " + MAX_TICKS + " ticks:\n"
                + server.execute("list"));
    }

    @Test
    void endermanNobodyLooksAtStaysPassive() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Player player = Fixture.summon(server, "player", 0, 64, 0);
        EnderMan enderman = Fixture.summon(server, "enderman", 3, 64, 0);
        lookAt(player, new Vec3(-3, 65.6, 0));
        server.tick(30);
        assertNull(enderman.getTarget());
        assertFalse(enderman.hasBeenStaredAt());
        assertEquals(20.0F, player.getHealth());
    }

    /** Turns the player so that its view vector points at the given point. */
    private static void lookAt(Player player, Vec3 point) {
        Vec3 d = point.subtract(player.getEyePosition(1.0F)).normalize();
        player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        player.setXRot((float) Math.toDegrees(-Math.asin(d.y)));
    }
}
