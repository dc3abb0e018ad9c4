/*
 * Keeps one group of mobs together: a concurrent member set, a leader, a formation and tactic, a
 * shared target and a timed reinforcement point. tick() drives the group. On a fixed cadence it
 * recomputes each member's formation slot into memberPositions, then counts down the reinforcement
 * timer, then searches for a new target when the current one is missing or dead. Target selection
 * prefers whoever last hurt a member, otherwise it scores nearby living entities, and the winner
 * is pushed to every live member. getFormationPosition builds a slot on demand from the leader's
 * own position and facing, separately from memberPositions.
 */
package com.fenvatec.advancedaimob.ai.horde;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class Horde {
    /**
     * LOOSE is the starting formation and also the default branch of both formation switches.
     */
    public enum Formation {
        WEDGE, LINE, CIRCLE, SQUARE, LOOSE, COLUMN
    }

    private final UUID id;
    /**
     * Because the set is backed by ConcurrentHashMap, it can be iterated while members are added
     * or removed. Its iteration order is hash order, not join order, so formation indexes and the
     * "first" member picked as a new leader follow that order.
     */
    private final Set<Mob> members = ConcurrentHashMap.newKeySet();
    /**
     * This is volatile so other threads see a leader change. setLeader does not require the mob to
     * be in members.
     */
    private volatile Mob leader;
    /**
     * setPendingReinforcementTarget sets this value, and activateReinforcement copies it into
     * activeReinforcementTarget. tickReinforcement clears both when its countdown ends.
     */
    private Vec3 pendingReinforcementTarget;
    private Vec3 activeReinforcementTarget;
    private int reinforcementTicksRemaining;

    private Formation currentFormation = Formation.LOOSE;
    private LivingEntity primaryTarget;
    private HordeTactic currentTactic = HordeTactic.DEFAULT;
    /**
     * Slots are keyed by member UUID and written by updateFormationPositions.
     * resolveSpacingConflicts reads them as the claimed positions of other members. The leader
     * never gets an entry.
     */
    private final Map<UUID, Vec3> memberPositions = new ConcurrentHashMap<>();
    private int formationUpdateCooldown = 0;
    private static final int FORMATION_UPDATE_INTERVAL = 20; // 1 segundo

    public Horde(UUID id) {
        this.id = id;
    }

    /**
     * Slots are recomputed at once instead of waiting for the next interval in tick().
     */
    public void setFormation(Formation formation) {
        this.currentFormation = formation;
        updateFormationPositions();
    }

    public Formation getFormation() {
        return currentFormation;
    }

    public HordeTactic getCurrentTactic() {
        return currentTactic;
    }

    public void setCurrentTactic(HordeTactic tactic) {
        // A null tactic falls back to DEFAULT, so shouldMaintainFormation can always dereference
        // currentTactic.
        this.currentTactic = tactic != null ? tactic : HordeTactic.DEFAULT;
    }

    public boolean shouldMaintainFormation() {
        return currentTactic.requiresFormation();
    }

    /**
     * Each live non-leader member gets a slot around the centroid of live members, oriented by the
     * leader's facing, and the slot is then pushed apart from other slots. The index i also counts
     * the leader, so the leader's index slot stays empty.
     */
    private void updateFormationPositions() {
        if (leader == null || members.isEmpty()) return;

        List<Mob> activeMembers = members.stream()
                .filter(Objects::nonNull)
                .filter(LivingEntity::isAlive)
                .collect(Collectors.toList());

        if (activeMembers.isEmpty()) return;

        Vec3 center = getCenterPosition();
        Vec3 forward = leader.getLookAngle().normalize();
        // right is forward turned a quarter turn in the horizontal plane; for example, forward
        // (0,0,1) gives right (-1,0,0). If the leader looks straight up or down, this vector
        // normalizes to zero and lateral offsets collapse.
        Vec3 right = new Vec3(-forward.z, 0, forward.x).normalize();

        int memberCount = activeMembers.size();
        int rows = (int) Math.ceil(Math.sqrt(memberCount));
        double spacing = 2.5;

        for (int i = 0; i < memberCount; i++) {
            Mob member = activeMembers.get(i);
            if (member == leader) continue;

            Vec3 candidate = calculateFormationPosition(
                    center, forward, right, i, memberCount, spacing);

            // The minimum separation is 2.0 blocks (2.5 × 0.8).
            candidate = resolveSpacingConflicts(member, candidate, activeMembers, spacing * 0.8);

            memberPositions.put(member.getUUID(), candidate);
        }
    }

    /**
     * Each pass moves the candidate to exactly minDistance from the first other position found
     * inside minDistance, along the line joining them. Passes stop at the first clean pass or
     * after ten passes, because one push can create a new overlap. Example: candidate (1,0,0),
     * other at the origin, minDistance 2 gives a push of (2,0,0), so the result is (2,0,0).
     */
    private Vec3 resolveSpacingConflicts(Mob member, Vec3 candidate, List<Mob> activeMembers, double minDistance) {
        final int MAX_ITERATIONS = 10;
        Vec3 adjusted = candidate;
        for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
            boolean conflict = false;
            for (Mob other : activeMembers) {
                if (other == null || other == member || !other.isAlive()) continue;
                // A member without a stored slot counts at its current world position.
                Vec3 otherPos = memberPositions.getOrDefault(other.getUUID(), other.position());
                if (otherPos == null) continue;
                double distanceSq = adjusted.distanceToSqr(otherPos);
                if (distanceSq < minDistance * minDistance) {
                    // If the candidate sits exactly on otherPos, the direction is zero and the
                    // candidate stays put. Every pass then conflicts until the cap is reached.
                    Vec3 push = adjusted.subtract(otherPos).normalize().scale(minDistance);
                    adjusted = otherPos.add(push);
                    conflict = true;
                    break;
                }
            }
            if (!conflict) {
                break;
            }
        }
        return adjusted;
    }

    private Vec3 calculateFormationPosition(Vec3 center, Vec3 forward, Vec3 right,
                                            int index, int total, double spacing) {
        switch (currentFormation) {
            case WEDGE:
                return calculateWedgePosition(center, forward, right, index, spacing);
            case LINE:
                return calculateLinePosition(center, forward, right, index, total, spacing);
            case CIRCLE:
                // For CIRCLE, the spacing is doubled into a radius of 5 blocks.
                return calculateCirclePosition(center, index, total, spacing * 2);
            case SQUARE:
                return calculateSquarePosition(center, forward, right, index, total, spacing);
            case COLUMN:
                return calculateColumnPosition(center, forward, index, spacing);
            case LOOSE:
            default:
                return calculateLoosePosition(center, index, spacing);
        }
    }

    /**
     * Indexes are laid out in triangular rows, where row r holds r+1 slots, found by inverting
     * r(r+1)/2. Example for index 4: sqrt(33) = 5.74, (5.74-1)/2 = 2.37, so row 2; rowStart is 3
     * and posInRow is 1. That gives xOffset (1-1)·s = 0 and zOffset -2s, so the slot sits on the
     * axis two rows back.
     */
    private Vec3 calculateWedgePosition(Vec3 center, Vec3 forward, Vec3 right, int index, double spacing) {
        int row = (int) Math.floor((Math.sqrt(8 * index + 1) - 1) / 2);
        int rowStart = row * (row + 1) / 2;
        int posInRow = index - rowStart;

        double xOffset = (posInRow - row/2.0) * spacing;
        double zOffset = -row * spacing;

        return center.add(right.scale(xOffset)).add(forward.scale(zOffset));
    }

    private Vec3 calculateLinePosition(Vec3 center, Vec3 forward, Vec3 right, int index, int total, double spacing) {
        // Slots are centred on the right axis. With 5 members, index 0 is offset by (0-2)·s = -2s
        // and index 2 lands on the centre.
        double offset = (index - (total-1)/2.0) * spacing;
        return center.add(right.scale(offset));
    }

    private Vec3 calculateCirclePosition(Vec3 center, int index, int total, double radius) {
        // Slots use world axes, not the leader's facing. sin drives x and cos drives z, so index 0
        // sits on +z of the centre.
        double angle = 2 * Math.PI * index / total;
        return center.add(
                Math.sin(angle) * radius,
                0,
                Math.cos(angle) * radius
        );
    }

    private Vec3 calculateSquarePosition(Vec3 center, Vec3 forward, Vec3 right, int index, int total, double spacing) {
        // With total 5, side is 3; index 4 gives row 1, col 1, so both offsets are (1-1)·s and the
        // slot lands exactly on the centre.
        int side = (int) Math.ceil(Math.sqrt(total));
        int row = index / side;
        int col = index % side;

        double xOffset = (col - (side-1)/2.0) * spacing;
        double zOffset = (row - (side-1)/2.0) * spacing;

        return center.add(right.scale(xOffset)).add(forward.scale(zOffset));
    }

    private Vec3 calculateColumnPosition(Vec3 center, Vec3 forward, int index, double spacing) {
        // Index 0 sits one spacing behind the centre and index i sits (i+1) spacings behind it.
        return center.add(forward.scale(-(index + 1) * spacing));
    }

    private Vec3 calculateLoosePosition(Vec3 center, int index, double spacing) {
        // The angle divides by members.size(), which also counts dead members. The distance is 0.8
        // to 1.2 spacings and is redrawn from Math.random on every update, so loose slots shift
        // each time.
        double angle = 2 * Math.PI * index / members.size();
        double distance = spacing * (0.8 + 0.4 * Math.random()); // Variação aleatória
        return center.add(
                Math.sin(angle) * distance,
                0,
                Math.cos(angle) * distance
        );
    }

    /**
     * A null target clears only the stored target; members keep whatever target they already had.
     */
    public void setPrimaryTarget(@Nullable LivingEntity target) {
        this.primaryTarget = target;
        if (target != null) {
            for (Mob member : members) {
                if (member != null && member.isAlive()) {
                    member.setTarget(target);
                }
            }
        }
    }

    @Nullable
    public LivingEntity getPrimaryTarget() {
        return primaryTarget;
    }

    /**
     * The first pass takes the mob that last hurt each live member, if valid, scoring 100 minus
     * its distance to the leader. Any such attacker wins immediately with no threshold. Only when
     * none exists does the nearby scan run.
     */
    public void findAndSetTarget(int searchRadius) {
        if (leader == null) return;

        LivingEntity bestTarget = null;
        double bestScore = Double.NEGATIVE_INFINITY;

        for (Mob member : members) {
            if (member != null && member.isAlive()) {
                LivingEntity attacker = member.getLastHurtByMob();
                if (attacker != null && isValidTarget(attacker)) {
                    double score = 100 - leader.distanceTo(attacker);
                    if (score > bestScore) {
                        bestScore = score;
                        bestTarget = attacker;
                    }
                }
            }
        }

        if (bestTarget != null) {
            setPrimaryTarget(bestTarget);
            return;
        }

        // getEntities excludes the leader itself. The search area is the leader's bounding box
        // grown by searchRadius on every side, which is a box, not a sphere.
        List<Entity> nearbyEntities = leader.level().getEntities(
                leader,
                leader.getBoundingBox().inflate(searchRadius)
        );

        for (Entity entity : nearbyEntities) {
            if (entity instanceof LivingEntity) {
                LivingEntity living = (LivingEntity) entity;
                if (isValidTarget(living)) {
                    double score = calculateTargetScore(living);
                    if (living instanceof Mob mobEntity) {
                        for (Mob member : members) {
                            if (member != null && member.isAlive() && mobEntity.getTarget() == member) {
                                // A mob already targeting any live member earns 30 extra, added
                                // once even if it could match several members.
                                score += 30;
                                break;
                            }
                        }
                    }
                    if (score > bestScore) {
                        bestScore = score;
                        bestTarget = living;
                    }
                }
            }
        }

        // A player is accepted only within 16 blocks of the leader, whatever its score; anything
        // else needs a score above 10. Example: a full-health monster 5 blocks away that targets a
        // member scores -10 + 15 - 5 = 0, plus 30 = 30, so it is accepted.
        if (bestTarget != null) {
            double dist = leader.distanceTo(bestTarget);
            if (bestTarget instanceof Player) {
                if (dist <= 16) setPrimaryTarget(bestTarget);
            } else if (bestScore > 10) {
                setPrimaryTarget(bestTarget);
            }
        }
    }

    /**
     * A player is valid unless in creative or spectator mode. A mob is valid only if it is outside
     * the horde and not in a friendly category, and it must also target a member or be a MONSTER.
     * Any other living entity is rejected.
     */
    private boolean isValidTarget(LivingEntity entity) {
        if (entity == null || !entity.isAlive()) return false;

        if (entity instanceof Player player) {
            return !player.isCreative() && !player.isSpectator();
        }

        if (entity instanceof Mob mobEntity) {
            if (this.members.contains(mobEntity)) return false;
            MobCategory category = mobEntity.getType().getCategory();
            if (category.isFriendly()) return false;
            LivingEntity mobTarget = mobEntity.getTarget();
            if (mobTarget != null && this.members.contains(mobTarget)) return true;
            return category == MobCategory.MONSTER;
        }

        return false;
    }

    /**
     * Example: a player 10 blocks away who has lost 4 health scores 60 - 20 + 8 = 48.
     */
    private double calculateTargetScore(LivingEntity target) {
        double score = 0;

        double distanceSq = leader.distanceToSqr(target);
        double distance = Math.sqrt(distanceSq);

        if (target instanceof Player) {
            score += 60;
        }

        score -= distance * 2;
        score += (target.getMaxHealth() - target.getHealth()) * 2.0F;

        if (target instanceof Mob mob) {
            LivingEntity mobTarget = mob.getTarget();
            if (mobTarget instanceof Player) {
                score += 20;
            } else if (mobTarget != null && this.members.contains(mobTarget)) {
                score += 15;
            }

            if (!(target instanceof Player)) {
                score -= 5;
            }
        }

        return score;
    }

    public void broadcastMessage(String messageKey, Object... args) {
        for (Mob member : members) {
            if (member != null && member.isAlive()) {
                // Stub: ainda não envia nenhuma mensagem
            }
        }
    }

    public void tick() {
        // The post-decrement runs the update when the counter was already 0. It then resets to 20,
        // so after the first tick updates repeat every 21 calls.
        if (formationUpdateCooldown-- <= 0) {
            updateFormationPositions();
            formationUpdateCooldown = FORMATION_UPDATE_INTERVAL;
        }

        tickReinforcement();

        if (primaryTarget == null || !primaryTarget.isAlive()) {
            // 32 is the search radius passed to findAndSetTarget.
            findAndSetTarget(32);
        }
    }

    public UUID getId() { return id; }

    /**
     * Set semantics ignore duplicate adds. The first mob added, or any mob added while the leader
     * is dead, becomes leader.
     */
    public void addMember(Mob mob) {
        if (mob == null) return;
        members.add(mob);
        if (leader == null || !leader.isAlive()) {
            leader = mob;
            updateFormationPositions();
        }
    }

    public void removeMember(Mob mob) {
        if (mob == null) return;
        boolean wasLeader = leader != null && leader.equals(mob);
        members.remove(mob);
        memberPositions.remove(mob.getUUID());

        if (wasLeader) {
            // The replacement leader is whichever member the set iterates first, possibly a dead
            // one until pruneMembers runs.
            leader = members.stream().findFirst().orElse(null);
            if (leader != null) {
                updateFormationPositions();
            }
        }
    }

    public boolean contains(Mob mob) {
        return mob != null && members.contains(mob);
    }

    /**
     * isFull returns true once size reaches maxSize, not only when it exceeds it.
     */
    public boolean isFull(int maxSize) {
        return members.size() >= maxSize;
    }

    public boolean isEmpty() {
        return members.isEmpty();
    }

    public int size() {
        return members.size();
    }

    public Mob getLeader() {
        return leader;
    }

    /**
     * Returns the mean position of live members. Example: mobs at (0,64,0) and (4,64,2) give
     * (2,64,1). If there are no members or none alive, it falls back to the leader's position, or
     * Vec3.ZERO without a leader.
     */
    public Vec3 getCenterPosition() {
        if (members.isEmpty()) {
            return leader != null ? leader.position() : Vec3.ZERO;
        }

        double sumX = 0, sumY = 0, sumZ = 0;
        int count = 0;

        for (Mob mob : members) {
            if (mob != null && mob.isAlive()) {
                Vec3 pos = mob.position();
                sumX += pos.x;
                sumY += pos.y;
                sumZ += pos.z;
                count++;
            }
        }

        if (count == 0) {
            return leader != null ? leader.position() : Vec3.ZERO;
        }

        return new Vec3(sumX / count, sumY / count, sumZ / count);
    }

    public double distanceTo(Mob mob) {
        // A null mob gets Double.MAX_VALUE, so nearest-horde comparisons never pick it.
        if (mob == null) return Double.MAX_VALUE;
        return getCenterPosition().distanceTo(mob.position());
    }

    public boolean isSameLevel(Mob mob) {
        return mob != null && leader != null && mob.level() == leader.level();
    }

    /**
     * The unmodifiable wrapper is a live read-only view, not a copy, so later membership changes
     * show through. HordeBehaviors copies it into a list where order matters.
     */
    public Set<Mob> getMembersSnapshot() {
        return Collections.unmodifiableSet(members);
    }

    /**
     * Null or dead members are dropped, their slots are cleared, and each dead mob is passed to
     * onRemoved, which may be null. The leader is re-chosen afterwards so it never points at a
     * removed mob.
     */
    public void pruneMembers(Consumer<Mob> onRemoved) {
        members.removeIf(mob -> {
            boolean shouldRemove = mob == null || !mob.isAlive();
            if (shouldRemove && mob != null) {
                memberPositions.remove(mob.getUUID());
                if (onRemoved != null) {
                    onRemoved.accept(mob);
                }
            }
            return shouldRemove;
        });

        if (leader == null || !leader.isAlive() || !members.contains(leader)) {
            leader = members.stream().findFirst().orElse(null);
            if (leader != null) {
                updateFormationPositions();
            }
        }

        if (leader == null && !members.isEmpty()) {
            leader = members.iterator().next();
            updateFormationPositions();
        }
    }

    public void setPendingReinforcementTarget(Vec3 target) {
        this.pendingReinforcementTarget = target;
    }

    /**
     * A pending target takes priority, otherwise the leader's current position is used. If neither
     * exists, any previous active target is kept. A negative duration clamps to 0, which makes
     * hasActiveReinforcementCall false.
     */
    public void activateReinforcement(int durationTicks) {
        if (pendingReinforcementTarget != null) {
            activeReinforcementTarget = pendingReinforcementTarget;
        } else if (leader != null) {
            activeReinforcementTarget = leader.position();
        }
        reinforcementTicksRemaining = Math.max(durationTicks, 0);
    }

    public boolean hasActiveReinforcementCall() {
        return reinforcementTicksRemaining > 0 && activeReinforcementTarget != null;
    }

    public Vec3 getActiveReinforcementTarget() {
        return activeReinforcementTarget;
    }

    public int getSize() {
        return members.size();
    }

    public void setLeader(Mob leader) {
        this.leader = leader;
        if (leader != null) {
            updateFormationPositions();
        }
    }

    public Set<Mob> getMembers() {
        return Collections.unmodifiableSet(members);
    }

    // Stub: nível de agressão fixo
    public double getAggressionLevel() {
        return 0.5;
    }

    public void setAggressionLevel(double aggression) {
        // Stub
    }

    /**
     * Retorna a posição de formação para o membro especificado
     * @param mob Membro da horda
     * @param flankSide Lado de flanqueamento (0 = sem flanqueamento)
     * @return Posição de formação ou null se não aplicável
     */
    @Nullable
    public Vec3 getFormationPosition(Mob mob, int flankSide) {
        if (leader == null || !members.contains(mob)) return null;

        // Converter Set para List para obter índice
        List<Mob> membersList = new ArrayList<>(members);
        // The index comes from the set's current iteration order, so a member's slot can move when
        // membership changes.
        int memberIndex = membersList.indexOf(mob);
        if (memberIndex < 0) return null;

        double spacing = 2.0; // Espaçamento padrão
        double adjustedSpacing = spacing;

        // Reduzir espaçamento para zumbis quando o alvo é um jogador
        if (primaryTarget instanceof Player &&
                (mob instanceof Zombie || mob instanceof ZombieVillager)) {
            // For zombies with a player target, the spacing drops to 0.8 blocks.
            adjustedSpacing = spacing * 0.4; // Reduzir para 40% do valor original
        }

        Vec3 basePosition = leader.position();
        Vec3 forward = leader.getLookAngle().normalize();
        Vec3 right = new Vec3(-forward.z, 0, forward.x).normalize();

        // Aplicar offset de flanqueamento se necessário
        if (flankSide != 0) {
            // Alternar lados com base no índice
            int actualSide = (memberIndex % 2 == 0) ? flankSide : -flankSide;
            basePosition = basePosition.add(right.scale(actualSide * 6.0));
        }

        // Calcular posição baseada na formação atual
        switch (currentFormation) {
            case WEDGE:
                // Formação em cunha
                int row = (int) Math.ceil((Math.sqrt(1 + 8 * memberIndex) - 1) / 2);
                int posInRow = memberIndex - row * (row - 1) / 2;
                double xOffset = (posInRow - row / 2.0) * adjustedSpacing;
                double zOffset = -row * adjustedSpacing;
                return basePosition.add(right.scale(xOffset)).add(forward.scale(zOffset));

            case LINE:
                // Formação em linha
                double lineOffset = (memberIndex - (members.size() - 1) / 2.0) * adjustedSpacing;
                return basePosition.add(right.scale(lineOffset));

            case CIRCLE:
                // Formação em círculo
                double angle = memberIndex * 2 * Math.PI / members.size();
                // The radius is 3 blocks normally and 1.2 for close-packed zombies (3 × 0.8 / 2).
                double radius = 3.0 * adjustedSpacing / spacing; // Ajustar raio com base no espaçamento
                return basePosition.add(
                        Math.cos(angle) * radius,
                        0,
                        Math.sin(angle) * radius
                );

            case SQUARE:
                // Formação em quadrado
                int sideLength = (int)Math.ceil(Math.sqrt(members.size()));
                int rowIdx = memberIndex / sideLength;
                int colIdx = memberIndex % sideLength;
                return basePosition.add(
                        (colIdx - sideLength/2.0) * adjustedSpacing,
                        0,
                        (rowIdx - sideLength/2.0) * adjustedSpacing
                );

            case COLUMN:
                // Formação em coluna
                return basePosition.subtract(
                        forward.scale((memberIndex + 1) * adjustedSpacing)
                );

            case LOOSE:
            default:
                // Formação solta com espaçamento variável
                double distance = adjustedSpacing * (0.8 + 0.4 * mob.getRandom().nextDouble());
                // Each index advances 0.6π radians, wrapped to a full turn. The distance uses the
                // mob's own random source, so repeated calls return different points.
                double angleLoose = memberIndex * 2 * Math.PI * 0.3 % (2 * Math.PI);
                return basePosition.add(
                        Math.cos(angleLoose) * distance,
                        0,
                        Math.sin(angleLoose) * distance
                );
        }
    }

    /**
     * The countdown reaches zero inside the call and then clears both targets. A duration of 3 is
     * cleared on the third call.
     */
    public void tickReinforcement() {
        if (reinforcementTicksRemaining <= 0) return;

        reinforcementTicksRemaining--;
        if (reinforcementTicksRemaining <= 0) {
            activeReinforcementTarget = null;
            pendingReinforcementTarget = null;
        }
    }
}
