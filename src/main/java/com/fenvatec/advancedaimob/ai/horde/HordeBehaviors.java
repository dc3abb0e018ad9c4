/*
 * Turns a horde into concrete orders. Each behaviour first sets the horde's formation, which
 * recomputes slots at once, and in some cases its shared target. It then issues targets, look
 * directions or navigation moves straight to live members. Members are read through
 * getMembersSnapshot and copied into a list wherever order or an index is needed.
 */
package com.fenvatec.advancedaimob.ai.horde;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.Vec3;

public class HordeBehaviors {
    /**
     * These are combat targeting conditions limited to 32 blocks that skip line-of-sight and
     * invisibility checks.
     */
    private static final TargetingConditions TARGET_CONDITIONS = TargetingConditions.forCombat()
            .range(32.0D)
            .ignoreLineOfSight()
            .ignoreInvisibilityTesting();

    private final Horde horde;
    private final HordeManager hordeManager;

    public HordeBehaviors(Horde horde, HordeManager hordeManager) {
        this.horde = horde;
        this.hordeManager = hordeManager;
    }

    /**
     * CIRCLE is set before the target so slots are already recomputed when members are ordered.
     * Members that have no target receive this one.
     */
    public void surroundTarget(LivingEntity target, double radius) {
        if (target == null) return;

        horde.setFormation(Horde.Formation.CIRCLE);
        horde.setPrimaryTarget(target);

        // Define targets para membros sem alvo
        for (Mob member : horde.getMembersSnapshot()) {
            if (member != null && member.isAlive() && member.getTarget() == null) {
                member.setTarget(target);
            }
        }
    }

    /**
     * Live members are ranked by squared distance, which gives the same order as distance without
     * a square root. Only the nearest waveSize of them are told to look at the target; a waveSize
     * of 0 or less selects none.
     */
    public void attackInWaves(LivingEntity target, int waveSize) {
        if (target == null) return;

        horde.setFormation(Horde.Formation.WEDGE);
        horde.setPrimaryTarget(target);

        List<Mob> members = new ArrayList<>(horde.getMembersSnapshot());
        members.removeIf(m -> m == null || !m.isAlive());

        // Ordena membros por distância
        members.sort(Comparator.comparingDouble(m -> m.distanceToSqr(target)));

        // Ataca em ondas
        int waveCount = Math.min(waveSize, members.size());
        for (int i = 0; i < waveCount; i++) {
            Mob member = members.get(i);
            member.setTarget(target);
            member.getLookControl().setLookAt(target, member.getMaxHeadYRot(), member.getMaxHeadYRot());
        }
    }

    /**
     * A protectee's position replaces the given one. Members stand evenly spaced on a 3-block
     * ring, each facing a point 10 blocks out along its own spoke. Four members take 0°, 90°, 180°
     * and 270°. With no live members the loop never runs, so the infinite angle step goes unused.
     */
    public void protect(@Nullable Entity protectee, Vec3 position) {
        horde.setFormation(Horde.Formation.CIRCLE);

        // Se houver um protectee, usa sua posição
        if (protectee != null) {
            position = protectee.position();
        }

        // Distribui membros em posições defensivas
        List<Mob> members = new ArrayList<>(horde.getMembersSnapshot());
        members.removeIf(m -> m == null || !m.isAlive());

        double angleIncrement = 2 * Math.PI / members.size();
        double currentAngle = 0;
        double radius = 3.0; // Raio de proteção

        for (Mob member : members) {
            double x = position.x + Math.cos(currentAngle) * radius;
            double z = position.z + Math.sin(currentAngle) * radius;

            member.getNavigation().moveTo(x, position.y, z, 1.0);
            member.getLookControl().setLookAt(position.x + Math.cos(currentAngle) * 10,
                    position.y,
                    position.z + Math.sin(currentAngle) * 10,
                    10.0F, member.getMaxHeadYRot());

            currentAngle += angleIncrement;
        }
    }

    /**
     * Each member aims for its own position plus distance blocks directly away from the threat, at
     * speed 1.5. A member standing exactly on the threat gets a zero direction and is sent to
     * where it already stands.
     */
    public void retreatFrom(LivingEntity threat, double distance) {
        if (threat == null) return;

        horde.setFormation(Horde.Formation.LOOSE);

        for (Mob member : horde.getMembersSnapshot()) {
            if (member != null && member.isAlive()) {
                Vec3 awayFromThreat = member.position().subtract(threat.position())
                        .normalize().scale(distance).add(member.position());

                member.getNavigation().moveTo(
                        awayFromThreat.x,
                        awayFromThreat.y,
                        awayFromThreat.z,
                        1.5 // Recua mais rápido
                );
            }
        }
    }

    public void searchArea(Vec3 center, double radius) {
        horde.setFormation(Horde.Formation.LOOSE);

        List<Mob> members = new ArrayList<>(horde.getMembersSnapshot());
        members.removeIf(m -> m == null || !m.isAlive());

        // Distribui membros em posições de busca
        for (int i = 0; i < members.size(); i++) {
            Mob member = members.get(i);
            double angle = 2 * Math.PI * i / members.size();
            // Spokes lengthen with the index. With 4 members and radius 10, the distances are 2,
            // 4, 6 and 8 at 0°, 90°, 180° and 270°, before the jitter below.
            double distance = radius * (0.2 + 0.8 * ((double)i / members.size()));

            double x = center.x + Math.cos(angle) * distance;
            double z = center.z + Math.sin(angle) * distance;

            // Adiciona um pouco de aleatoriedade para cobrir mais área
            x += (member.getRandom().nextDouble() - 0.5) * radius * 0.5;
            z += (member.getRandom().nextDouble() - 0.5) * radius * 0.5;

            member.getNavigation().moveTo(x, center.y, z, 0.8);
        }
    }

    /**
     * The given leader becomes the horde leader only if the current one is missing or dead. Every
     * other live member heads to the same single point, offset blocks back along the leader's look
     * vector, including its vertical part.
     */
    public void follow(Mob leader, double offset) {
        if (leader == null || !leader.isAlive()) return;

        horde.setFormation(Horde.Formation.COLUMN);
        if (horde.getLeader() == null || !horde.getLeader().isAlive()) {
            horde.setLeader(leader);
        }

        for (Mob member : horde.getMembersSnapshot()) {
            if (member != null && member.isAlive() && member != leader) {
                Vec3 behindLeader = leader.position().subtract(
                        leader.getLookAngle().scale(offset)
                );

                member.getNavigation().moveTo(
                        behindLeader.x,
                        behindLeader.y,
                        behindLeader.z,
                        0.9
                );
            }
        }
    }
}
