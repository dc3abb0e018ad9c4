package com.fenvatec.advancedaimob;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.fenvatec.advancedaimob.ai.goals.DodgeGoal;

import net.minecraft.server.StandInServer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 2 (issue 5): the per-mob values written in the config file are the ones the running mod uses. */
class ConfigNamesTest {

    /** How the zombie, hurt by a far player, moves in the tick its DodgeGoal starts. */
    private static Vec3 dodgeStep(double dodgeChance) {
        StandInServer server = Fixture.start("individualAI.zombie.dodgeChance", dodgeChance);
        Zombie zombie = Fixture.summon(server, "zombie", 0, 64, 0);
        Player player = Fixture.summon(server, "player", -100, 64, 0);
        server.execute("damage " + zombie.getId() + " 1 " + player.getId());
        server.tick(1);
        assertTrue(zombie.goalSelector.getRunningGoals().anyMatch(g -> g.getGoal() instanceof DodgeGoal));
        return zombie.position().subtract(new Vec3(0, 64, 0));
    }

    @Test
    void zombieDodgeChanceIsReadFromIndividualAIZombie() {
        assertEquals(Vec3.ZERO, dodgeStep(0.0));
        // The first dodge spot tried is 3 blocks to the side of the line from the player (along z).
        Vec3 step = dodgeStep(1.0);
        assertTrue(Math.abs(step.x) < 1e-9 && step.y == 0.0 && step.z != 0.0, step.toString());
    }

    private static boolean witheredByFirstHit(double chance) {
        StandInServer server = Fixture.start("mobs.witherskeleton.effect.wither.chance", chance);
        Fixture.summon(server, "wither_skeleton", 0, 64, 0);
        Player player = Fixture.summon(server, "player", 1, 64, 0);
        for (int i = 0; i < 20 && player.getHealth() == player.getMaxHealth(); i++) {
            server.tick(1);
        }
        assertTrue(player.getHealth() < player.getMaxHealth());
        return player.hasEffect(MobEffects.WITHER);
    }

    @Test
    void witherChanceIsReadUnderTheUnderscoreFreeKeyWitherskeleton() {
        assertFalse(witheredByFirstHit(0.0));
        assertTrue(witheredByFirstHit(1.0));
    }

    @Test
    void guardianLaserHitsForLaserDamage() {
        StandInServer server = Fixture.start("mobs.guardian.laserDamage.normal", 7.0);
        Fixture.fill(server, -2, 7, 64, -2, 2, Blocks.WATER.defaultBlockState());
        Mob guardian = Fixture.summon(server, "guardian", 0, 64, 0);
        Player player = Fixture.summon(server, "player", 6, 64, 0);
        for (int i = 0; i < 40 && player.getHealth() == 20.0F; i++) {
            server.tick(1);
        }
        assertTrue(guardian.distanceTo(player) >= 3.0);
        assertEquals(13.0F, player.getHealth());
    }

    /**
     * The phantom's first step toward the player 8 blocks away, set by PhantomAIStrategy.handleMovement
     * from the ATTACKING state: 0.7 x speed attribute 0.7 beyond the swoop range, 0.9 x 0.7 within it
     * (2.5 x 0.7 on a swoop). In both bands the state it asks for is CHASING.
     */
    private static double firstStep(double swoopRange) {
        StandInServer server = Fixture.start("mobs.phantom.effect.swoop.range", swoopRange);
        Mob phantom = Fixture.summon(server, "phantom", 0, 64, 0);
        Fixture.summon(server, "player", 8, 64, 0);
        // Its AdvancedPhantomGoal steers at its own speed; without it only the state machine moves the phantom.
        phantom.goalSelector.removeAllGoals(goal -> true);
        double step = 0.0;
        for (int i = 0; i < 60 && step == 0.0; i++) {
            Vec3 before = phantom.position();
            server.tick(1);
            step = phantom.position().distanceTo(before);
        }
        return step;
    }

    @Test
    void phantomSwoopRangeIsWrittenAndReadAsEffectSwoopRange() {
        Fixture.start();
        Fixture.awaitConfigFile();
        try (FileConfig file = Fixture.openConfig()) {
            assertEquals(6.0, file.<Number>get("mobs.phantom.effect.swoop.range").doubleValue());
        }
        assertEquals(0.49, firstStep(3.0), 1e-6);
        assertTrue(firstStep(50.0) >= 0.63 - 1e-6);
    }
}
