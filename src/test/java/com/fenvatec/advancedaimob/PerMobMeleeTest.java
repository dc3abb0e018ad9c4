package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.goals.AdvancedZombieGoal;

import java.util.function.BiPredicate;

import net.minecraft.server.StandInServer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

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

    /** The strategy instance serves every enderman: one set up later must not decide for the one stared at. */
    @Test
    void staredAtEndermanKeepsItsTargetWhenAnotherIsSetUpAfterIt() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Player player = Fixture.summon(server, "player", 0, 64, 0);
        EnderMan stared = Fixture.summon(server, "enderman", 6, 64, 0);
        Fixture.summon(server, "enderman", -20, 64, 0);
        lookAt(player, stared.getEyePosition(1.0F));
        StateManager states = AdvancedAIMob.getAIManager().getStateManager(stared.getUUID());
        for (int i = 0; i < 60 && states.getCurrentMobState() != MobState.ATTACKING; i++) {
            server.tick(1);
        }
        server.tick(10); // ATTACKING hands movement to the strategy after 5 updates
        assertSame(player, stared.getTarget());
    }

    /** Summoned 8 blocks off, the brute and the zoglin strike only once within melee reach. */
    @ParameterizedTest
    @ValueSource(strings = {"piglin_brute", "zoglin"})
    void chargerHitsOnlyWithinReach(String id) {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Player player = Fixture.summon(server, "player", 0, 64, 0);
        Mob mob = Fixture.summon(server, id, 8, 64, 0);
        for (int i = 0; i < MAX_TICKS && player.getHealth() == 20.0F; i++) {
            server.tick(1);
        }
        assertTrue(player.getHealth() < 20.0F && mob.distanceTo(player) < 2.5, server.execute("list"));
    }

    /** Navigation scales the zombie's speed factor by its speed attribute, so it chases at walking pace. */
    @Test
    void zombieChasesAtWalkingSpeed() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0);
        Fixture.summon(server, "player", 0, 64, 0);
        Zombie zombie = Fixture.summon(server, "zombie", 12, 64, 0);
        double walked = 0;
        for (int i = 0, chasing = 0; i < MAX_TICKS && chasing < 10; i++) {
            Vec3 from = zombie.position();
            server.tick(1);
            if (zombie.goalSelector.getRunningGoals().anyMatch(g -> g.getGoal() instanceof AdvancedZombieGoal)) {
                walked += zombie.position().distanceTo(from);
                chasing++;
            }
        }
        // At least 0.8 x 0.23 blocks a tick; the attribute taken twice gave about 0.05.
        assertTrue(walked > 1.2, "walked " + walked + " blocks in 10 chasing ticks");
    }

    /** Hurt on open ground by an attacker at +X, a dodging zombie steps to the side, not at the attacker. */
    @Test
    void dodgingZombieStepsSideways() {
        StandInServer server = Fixture.start("horde.joinChance", 0.0, "individualAI.zombie.dodgeChance", 1.0);
        Player attacker = Fixture.summon(server, "player", 3, 64, 0);
        server.execute("gamemode creative " + attacker.getId()); // so the zombie does not chase it
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        server.execute("damage " + zombie.getId() + " 1 " + attacker.getId());
        server.tick(1);
        assertTrue(Math.abs(zombie.getZ()) > 0.2 && Math.abs(zombie.getX()) < 0.05, server.execute("list"));
    }

    /** Turns the player so that its view vector points at the given point. */
    private static void lookAt(Player player, Vec3 point) {
        Vec3 d = point.subtract(player.getEyePosition(1.0F)).normalize();
        player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        player.setXRot((float) Math.toDegrees(-Math.asin(d.y)));
    }
}
