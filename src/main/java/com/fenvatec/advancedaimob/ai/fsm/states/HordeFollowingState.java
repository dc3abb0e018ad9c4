package com.fenvatec.advancedaimob.ai.fsm.states;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.horde.Horde;
import com.fenvatec.advancedaimob.ai.horde.HordeManager;
import com.fenvatec.advancedaimob.config.ConfigManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Horde following state with combat coordination and tactical AI.
 * Features role-based behavior, formation maintenance, and team tactics.
 * 
 * Key features:
 * - Coordinated attacks and role-based positioning
 * - Surround tactics and flanking maneuvers
 * - Shared threat awareness
 * - Formation repositioning with fixed spacing
 */
public class HordeFollowingState extends AIState {
    
    // Formation constants
    private static final double MIN_FOLLOW_DISTANCE = 2.0;
    private static final double MAX_FOLLOW_DISTANCE = 8.0;
    private static final double TARGET_FOLLOW_DISTANCE = 4.0;
    private static final double FORMATION_SPACING = 2.0; // Distance between formation members
    
    // Combat coordination constants
    private static final double SURROUND_RADIUS = 5.0;
    private static final double FLANK_DISTANCE = 7.0;
    private static final int TACTIC_UPDATE_INTERVAL = 20; // Ticks between tactic updates
    private static final int COORDINATION_UPDATE_INTERVAL = 10; // Ticks between coordination checks
    
    private static final int THREAT_SHARE_INTERVAL = 15; // Ticks between threat sharing
    private static final double ALLY_DETECTION_RANGE = 16.0;
    
    private Horde horde;
    private int updateInterval;
    private int nextUpdateTick;
    private double followSpeedModifier;
    private int combatReleaseTicks;
    
    private HordeRole assignedRole;
    private Vec3 tacticalPosition;
    private int tacticUpdateCooldown;
    private int coordinationCooldown;
    private int threatShareCooldown;
    private HordeTacticMode currentTactic;
    private List<Mob> nearbyAllies;
    private Map<UUID, ThreatData> sharedThreats;
    private boolean isLeader;
    private int formationIndex; // Position in formation
    
    /**
     * Roles within the horde for coordinated tactics
     */
    public enum HordeRole {
        LEADER,      // Strategic planning and target selection
        TANK,        // Front-line protection
        FLANKER,     // Flanking attacks
        SUPPORT,     // Back-line support
        STANDARD     // Regular combat
    }
    
    /**
     * Tactical modes for horde behavior
     */
    public enum HordeTacticMode {
        FOLLOW,         // Basic following
        SURROUND,       // Encircle target
        PINCER,         // Two-pronged attack
        FRONTAL_ASSAULT,// Direct assault
        SPLIT           // Split up and attack
    }
    
    /**
     * Threat data for shared awareness
     */
    private static class ThreatData {
        LivingEntity entity;
        double threatLevel;
        long lastUpdate;
        Mob reportedBy;
    }
    
    public HordeFollowingState(StateManager stateManager) {
        super(stateManager);
        this.sharedThreats = new HashMap<>();
        this.nearbyAllies = new ArrayList<>();
        this.assignedRole = HordeRole.STANDARD;
        this.currentTactic = HordeTacticMode.FOLLOW;
    }
    
    @Override
    public void enter() {
        Mob mob = stateManager.getMob();
        HordeManager hordeManager = stateManager.getHordeManager();
        
        // Get horde from manager using getHordeForMob
        if (hordeManager != null) {
            horde = hordeManager.getHordeForMob(mob);
        }
        
        loadConfig();
        // Spreads the first movement update over 0 to updateInterval-1 ticks so horde members do
        // not all path on the same tick. loadConfig must run first, and updateInterval must be
        // positive or nextInt throws.
        nextUpdateTick = mob.tickCount + mob.getRandom().nextInt(updateInterval);
        combatReleaseTicks = 0;
        tacticUpdateCooldown = 0;
        coordinationCooldown = 0;
        threatShareCooldown = 0;
        // Leadership is an identity check against the horde's leader. It must be set before
        // assignRole, which reads it.
        isLeader = horde != null && horde.getLeader() == mob;
        
        // Assign role based on leadership, health and speed
        assignRole();
        
        // Calculate formation index
        if (horde != null) {
            // A mob missing from the member list gets -1. The position methods still accept it;
            // for example, pincer treats -1 as an odd index because -1 % 2 is -1.
            formationIndex = new ArrayList<>(horde.getMembers()).indexOf(mob);
        }
        
        if (stateManager.getLogger() != null) {
            stateManager.getLogger().debug(String.format(
                "%s - JOINED HORDE (Leader: %s, Role: %s, Members: %d)",
                mob.getName().getString(), 
                isLeader,
                assignedRole,
                horde != null ? horde.getMembers().size() : 0
            ));
        }
    }
    
    @Override
    public AIState update() {
        Mob mob = stateManager.getMob();
        // A missing or dead mob always drops to idle before any other check.
        if (mob == null || !mob.isAlive()) {
            return stateManager.getIdleState();
        }
        
        // Refresh nearby allies periodically
        if (coordinationCooldown <= 0) {
            updateNearbyAllies();
            // The counter must count down from the interval before reaching zero. So the refresh
            // runs on the first update after enter and then every 11 updates.
            coordinationCooldown = COORDINATION_UPDATE_INTERVAL;
        } else {
            coordinationCooldown--;
        }
        
        if (threatShareCooldown <= 0) {
            shareThreatsWithHorde();
            // Likewise threat sharing runs every 16 updates.
            threatShareCooldown = THREAT_SHARE_INTERVAL;
        } else {
            threatShareCooldown--;
        }
        
        // Keep engaging the mob's own target
        LivingEntity personalTarget = stateManager.getTarget();
        // The mob's own live target outranks the horde's and becomes the horde's primary target.
        if (personalTarget != null && personalTarget.isAlive()) {
            // Keeps the mob in the attacking state for up to 40 more updates after every target is
            // gone. The counter only counts down at the release step below.
            combatReleaseTicks = 40;
            if (horde != null) {
                horde.setPrimaryTarget(personalTarget);
            }
            return stateManager.getAttackingState();
        }
        
        // Use shared threat assessment for target selection
        LivingEntity hordeTarget = horde != null ? horde.getPrimaryTarget() : null;
        // Shared threats are only consulted when the horde has no primary target, or when there is
        // no horde.
        if (hordeTarget == null) {
            hordeTarget = selectBestThreatFromShared();
        }
        
        if (hordeTarget != null && hordeTarget.isAlive()) {
            mob.setTarget(hordeTarget);
            combatReleaseTicks = 40;
            updateHordeTactics(hordeTarget);
            return stateManager.getAttackingState();
        }
        
        // Check if horde still keeps its formation
        if (horde != null && !horde.shouldMaintainFormation()) {
            return stateManager.getIdleState();
        }
        
        // Look for nearby enemies
        LivingEntity enemy = findNearbyEnemy(mob, stateManager.getDetectionRange());
        if (enemy != null && enemy.isAlive()) {
            mob.setTarget(enemy);
            if (horde != null) { // Share with horde
                horde.setPrimaryTarget(enemy);
            }
            combatReleaseTicks = 40;
            // Notify nearby allies about the threat
            alertHordeOfThreat(enemy);
            return stateManager.getAttackingState();
        }
        
        // Release combat control gradually
        if (combatReleaseTicks > 0) {
            combatReleaseTicks--;
            return stateManager.getAttackingState();
        }
        
        // Update tactics periodically
        if (tacticUpdateCooldown <= 0) {
            updateHordeTactics(null);
            // Tactics are re-planned every 21 updates.
            tacticUpdateCooldown = TACTIC_UPDATE_INTERVAL;
        } else {
            tacticUpdateCooldown--;
        }
        
        // Update movement with tactical positioning
        if (mob.tickCount >= nextUpdateTick) {
            // Later updates are updateInterval plus 0–9 random ticks apart, so 5 to 14 ticks with
            // the default interval.
            nextUpdateTick = mob.tickCount + updateInterval + mob.getRandom().nextInt(10);
            updateHordeMovement(mob);
        }
        
        // Check if should break from horde
        if (shouldBreakFromHorde(mob)) {
            return stateManager.getIdleState();
        }
        
        return null; // Stay in horde following state
    }
    
    /**
     * Assign role based on leadership, health and movement speed
     */
    private void assignRole() {
        Mob mob = stateManager.getMob();
        
        if (isLeader) {
            assignedRole = HordeRole.LEADER;
            return;
        }
        
        // Assign based on health and movement speed
        double healthRatio = mob.getHealth() / mob.getMaxHealth();
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        
        // Checked in order, so a slow healthy mob is a TANK before speed alone is considered.
        // Health 18/20 = 0.9 with speed 0.23 gives TANK, and speed 0.35 gives FLANKER. Speed 0.27
        // with health 0.75 gives SUPPORT. The role is set at enter and is not recomputed as health
        // changes.
        if (healthRatio > 0.8 && speed < 0.25) {
            assignedRole = HordeRole.TANK;
        } else if (speed > 0.3) {
            assignedRole = HordeRole.FLANKER;
        } else if (healthRatio > 0.7) {
            assignedRole = HordeRole.SUPPORT;
        } else {
            assignedRole = HordeRole.STANDARD;
        }
    }
    
    /**
     * Update horde tactics based on combat situation
     */
    private void updateHordeTactics(LivingEntity target) {
        // Only the leader plans; each follower takes the leader's current tactic. A null target
        // puts the leader back to FOLLOW.
        if (horde == null) return;
        if (!isLeader) {
            StateManager leaderState = horde.getLeader() != null ? stateManager.getAIManager().getStateManager(horde.getLeader().getUUID()) : null;
            if (leaderState != null) currentTactic = leaderState.getHordeFollowingState().getCurrentTactic();
            return;
        }
        
        int hordeSize = horde.getMembers().size();
        if (target == null) {
            currentTactic = HordeTacticMode.FOLLOW;
            return;
        }
        
        // Get tactical position info
        StateManager.TacticalPosition tactical = stateManager.getTacticalPosition();
        double distanceToTarget = stateManager.getMob().distanceTo(target);
        // The conditions below are tried in order and the first match wins. With 6 members 10
        // blocks away the result is SURROUND even in the open; with 4 members in the open it is
        // PINCER regardless of position.
        int threatCount = stateManager.getThreatCount();
        
        // Determine best tactic based on conditions
        if (hordeSize >= 5 && distanceToTarget < 15) {
            // Large horde close to target - SURROUND
            currentTactic = HordeTacticMode.SURROUND;
        } else if (hordeSize >= 3 && stateManager.isInOpenArea()) {
            // Medium horde in open - PINCER
            currentTactic = HordeTacticMode.PINCER;
        } else if (tactical == StateManager.TacticalPosition.ADVANTAGE) {
            // Advantageous position - FRONTAL ASSAULT
            currentTactic = HordeTacticMode.FRONTAL_ASSAULT;
        } else if (threatCount > 1) {
            // Multiple threats - SPLIT
            currentTactic = HordeTacticMode.SPLIT;
        } else {
            currentTactic = HordeTacticMode.FOLLOW;
        }
        
        // Log tactic change
        if (stateManager.getLogger() != null && stateManager.getLogger().isDebugEnabled()) {
            stateManager.getLogger().debug(String.format(
                "HORDE TACTIC: %s (Size: %d, Distance: %.1f, Tactical: %s)",
                currentTactic, hordeSize, distanceToTarget, tactical
            ));
        }
    }
    
    /**
     * Update movement with tactical positioning
     */
    private void updateHordeMovement(Mob mob) {
        if (horde == null) return;

        // Check if horde formation integrity should be maintained
        if (!horde.shouldMaintainFormation()) return;

        // Don't move if engaged in combat or horde has a living target
        if (stateManager.hasTarget() || 
            (horde.getPrimaryTarget() != null && horde.getPrimaryTarget().isAlive())) {
            // Formation movement only runs when neither the mob nor the horde has a live target.
            return;
        }

        // Calculate tactical position based on role and tactic
        Vec3 moveTarget = calculateTacticalPosition(mob);
        if (moveTarget == null) {
            // Fallback to formation position
            moveTarget = horde.getFormationPosition(mob, 0);
        }

        if (moveTarget == null) return;
        double distToTargetSq = mob.position().distanceToSqr(moveTarget);

        // Move toward the target position with matching speed
        if (distToTargetSq > 0.25) { // 0.5 blocks
            // If target is far away, use even higher speed to catch up
            double mobBaseSpeed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
            // Worked example: base speed 0.23, follow modifier 1.8 and role 1.0 give 0.23 * 1.8 *
            // 2.5 ≈ 1.04. A flanker more than 4 blocks behind gets 0.23 * 1.8 * 1.3 * 1.6 * 2.5 ≈
            // 2.15.
            double baseSpeedModifier = followSpeedModifier * getRoleSpeedModifier();

            if (distToTargetSq > 16.0) { // More than 4 blocks away
                baseSpeedModifier *= 1.6; // Stronger boost when lagging
            } else if (distToTargetSq < 1.0) { // Less than 1 block away
                baseSpeedModifier *= 0.55; // Ensure we can slow down so we don't overshoot
            }

            // Compute a navigation speed using the mob's real movement attribute.
            double computed = mobBaseSpeed * baseSpeedModifier * 2.5;
            // Clamp navigation speed between 1.0 and 3.5
            computed = Math.max(1.0, computed);
            // The 1.0 floor often overrides the close-range slow-down: 0.23 * 1.8 * 0.55 * 2.5 ≈
            // 0.57 is raised to 1.0.
            computed = Math.min(computed, 3.5);
            stateManager.safeMoveTo(moveTarget.x, moveTarget.y, moveTarget.z, computed);

            // Additionally, apply a velocity nudge when more than 3 blocks away
            double nudgeDistance = Math.sqrt(distToTargetSq);
            if (nudgeDistance > 3.0) {
                // Nudges only beyond 3 blocks, so the last stretch relies on pathing alone.
                applyMovementBoost(mob, moveTarget, computed);
            }
        } else {
            // Close enough: stop moving to avoid jitter
            mob.getNavigation().stop();
        }

        // Match leader's rotation when idle
        if ((mob.getNavigation().isDone() || distToTargetSq < 1.0) && horde.getLeader() != null) {
            // Turns 10% of the remaining yaw gap per movement update, so members take the leader's
            // heading gradually.
            mob.setYRot(lerpRotation(mob.getYRot(), horde.getLeader().getYRot(), 0.1f));
        }
    }
    
    /**
     * Calculate tactical position based on role and tactic
     */
    private Vec3 calculateTacticalPosition(Mob mob) {
        if (horde == null || horde.getLeader() == null) return null;
        
        Vec3 leaderPos = horde.getLeader().position();
        LivingEntity target = horde.getPrimaryTarget();
        
        if (target == null) {
            // No target - use formation position
            return horde.getFormationPosition(mob, 0);
        }
        
        Vec3 targetPos = target.position();
        
        // Position based on tactic
        switch (currentTactic) {
            case SURROUND:
                return calculateSurroundPosition(leaderPos, targetPos, formationIndex, 
                                               horde.getMembers().size());
                
            case PINCER:
                return calculatePincerPosition(leaderPos, targetPos, formationIndex);
                
            case FRONTAL_ASSAULT:
                return calculateFrontalPosition(leaderPos, targetPos, formationIndex);
                
            case SPLIT:
                return calculateSplitPosition(leaderPos, targetPos, formationIndex);
                
            default:
                return calculateRoleBasedPosition(leaderPos, targetPos);
        }
    }
    
    /**
     * Calculate surround formation position
     */
    private Vec3 calculateSurroundPosition(Vec3 leaderPos, Vec3 targetPos, int index, int totalMembers) {
        // Divides the circle by at least 4 so a small horde still spreads out. With 2 members they
        // stand 90 degrees apart, and with 8 members 45 degrees apart, all 5 blocks from the
        // target.
        double angleStep = (Math.PI * 2) / Math.max(totalMembers, 4);
        double angle = angleStep * index;
        
        double x = targetPos.x + Math.cos(angle) * SURROUND_RADIUS;
        double z = targetPos.z + Math.sin(angle) * SURROUND_RADIUS;
        
        return new Vec3(x, targetPos.y, z);
    }
    
    /**
     * Calculate pincer movement position
     */
    private Vec3 calculatePincerPosition(Vec3 leaderPos, Vec3 targetPos, int index) {
        // Split horde into two flanking groups
        Vec3 direction = targetPos.subtract(leaderPos).normalize();
        // Even indices take one side of the target and odd indices the other, each 7 blocks out.
        boolean leftFlank = (index % 2 == 0);
        
        // Calculate perpendicular offset
        double angle = leftFlank ? Math.PI / 2 : -Math.PI / 2;
        // Rotates the leader-to-target direction by ±90 degrees in the XZ plane; the vertical part
        // is dropped.
        double x = direction.x * Math.cos(angle) - direction.z * Math.sin(angle);
        double z = direction.x * Math.sin(angle) + direction.z * Math.cos(angle);
        
        Vec3 offset = new Vec3(x, 0, z).scale(FLANK_DISTANCE);
        return targetPos.add(offset);
    }
    
    /**
     * Calculate frontal assault position
     */
    private Vec3 calculateFrontalPosition(Vec3 leaderPos, Vec3 targetPos, int index) {
        Vec3 direction = targetPos.subtract(leaderPos).normalize();
        
        // Form lines from the leader toward the target
        int row = index / 3;
        // Three members per row. Index 4 is row 1, column 0: 2 blocks ahead of the leader toward
        // the target. Index 0 is row 0, column -1: 2 blocks to one side of the leader.
        int col = (index % 3) - 1; // -1, 0, 1
        
        Vec3 perpendicular = new Vec3(-direction.z, 0, direction.x);
        Vec3 rowOffset = direction.scale(row * FORMATION_SPACING);
        Vec3 colOffset = perpendicular.scale(col * FORMATION_SPACING);
        
        return leaderPos.add(rowOffset).add(colOffset);
    }
    
    /**
     * Calculate split formation position
     */
    private Vec3 calculateSplitPosition(Vec3 leaderPos, Vec3 targetPos, int index) {
        // Split into groups attacking different targets
        int subGroup = index / 3;
        // Groups of three share one threat. Index 5 is subgroup 1, slot 2, standing 4 blocks from
        // the leader toward the second threat.
        int posInGroup = index % 3;
        
        // Get different targets from threat map
        List<LivingEntity> threats = new ArrayList<>(stateManager.getThreatMap().values().stream()
            .map(t -> t.entity)
            .collect(Collectors.toList()));
        if (!threats.isEmpty()) {
            // Threats come in the threat map's iteration order, not by threat level. The modulo
            // wraps extra subgroups onto earlier threats.
            LivingEntity subGroupTarget = threats.get(subGroup % threats.size());
            Vec3 subGroupTargetPos = subGroupTarget.position();
            
            Vec3 direction = subGroupTargetPos.subtract(leaderPos).normalize();
            Vec3 offset = direction.scale(posInGroup * FORMATION_SPACING);
            
            return leaderPos.add(offset);
        }
        
        // With no known threats, every member gathers on the leader.
        return leaderPos;
    }
    
    /**
     * Calculate position based on role
     */
    private Vec3 calculateRoleBasedPosition(Vec3 leaderPos, Vec3 targetPos) {
        Vec3 direction = targetPos.subtract(leaderPos).normalize();
        
        switch (assignedRole) {
            case TANK:
                // Stay close to leader, between leader and enemy
                return leaderPos.add(direction.scale(2.0));
                
            case FLANKER:
                // Move to side
                Vec3 perp = new Vec3(-direction.z, 0, direction.x);
                // Flankers always take the same side of the leader-to-target line.
                return leaderPos.add(perp.scale(3.0));
                
            case SUPPORT:
                // Stay back behind the leader
                return leaderPos.subtract(direction.scale(2.0));
                
            default:
                return leaderPos;
        }
    }
    
    /**
     * Get speed modifier based on role
     */
    private double getRoleSpeedModifier() {
        switch (assignedRole) {
            case LEADER:
                return 1.1; // Slightly faster for coordination
            case TANK:
                return 0.9; // Slightly slower but steady
            case FLANKER:
                return 1.3; // Fast for flanking
            case SUPPORT:
                return 1.0; // Normal speed
            default:
                return 1.0;
        }
    }
    
    /**
     * Share threat information with horde
     */
    private void shareThreatsWithHorde() {
        Map<UUID, StateManager.ThreatInfo> myThreats = stateManager.getThreatMap();
        long currentTime = System.currentTimeMillis();
        
        for (Map.Entry<UUID, StateManager.ThreatInfo> entry : myThreats.entrySet()) {
            // Entries are reused by UUID and refreshed with the current wall-clock time.
            ThreatData data = sharedThreats.computeIfAbsent(entry.getKey(), k -> new ThreatData());
            data.entity = entry.getValue().entity;
            data.threatLevel = entry.getValue().threatLevel;
            // Entries not refreshed for more than 5000 ms are dropped below. This is measured in
            // wall-clock time, not game ticks.
            data.lastUpdate = currentTime;
            // reportedBy is always this state's own mob.
            data.reportedBy = stateManager.getMob();
        }
        
        // Clean old threats
        sharedThreats.entrySet().removeIf(e -> currentTime - e.getValue().lastUpdate > 5000);
    }
    
    /**
     * Select best threat from shared awareness
     */
    private LivingEntity selectBestThreatFromShared() {
        if (sharedThreats.isEmpty()) return null;
        
        // Dead entries stay until they expire but are never chosen; the highest threat level wins.
        return sharedThreats.values().stream()
            .filter(t -> t.entity != null && t.entity.isAlive())
            .max(Comparator.comparingDouble(t -> t.threatLevel))
            .map(t -> t.entity)
            .orElse(null);
    }
    
    /**
     * Alert horde of new threat
     */
    private void alertHordeOfThreat(LivingEntity threat) {
        // Notify all nearby allies without a target
        for (Mob ally : nearbyAllies) {
            // Allies that already have a target keep it. The ally list can be up to 10 updates
            // old.
            if (ally.getTarget() == null) {
                ally.setTarget(threat);
            }
        }
        
        if (stateManager.getLogger() != null) {
            stateManager.getLogger().debug(String.format(
                "%s - ALERTED HORDE: %d allies to threat %s",
                stateManager.getMob().getName().getString(),
                nearbyAllies.size(),
                threat.getName().getString()
            ));
        }
    }
    
    /**
     * Update list of nearby allies
     */
    private void updateNearbyAllies() {
        Mob mob = stateManager.getMob();
        
        // Only a server level is queried; otherwise the previous list is kept.
        if (mob.level() instanceof ServerLevel serverLevel) {
            // The box reaches 16 blocks on every side, so the search area is a box, not a sphere.
            // Only living mobs of the same type count, and only horde members when there is a
            // horde.
            AABB searchBox = mob.getBoundingBox().inflate(ALLY_DETECTION_RANGE);
            // Replace the list with a fresh query result
            nearbyAllies = serverLevel.getEntitiesOfClass(Mob.class, searchBox,
                m -> m != mob && m.getType() == mob.getType() && m.isAlive() &&
                     (horde == null || horde.getMembers().contains(m)));
        }
    }
    
    /**
     * Apply a short-lived acceleration toward the target to improve responsiveness.
     * Damps the existing horizontal delta movement and adds a push toward the target.
     */
    private void applyMovementBoost(Mob mob, Vec3 target, double speed) {
        try {
            Vec3 current = mob.position();
            Vec3 dir = new Vec3(target.x - current.x, target.y - current.y, target.z - current.z).normalize();
            // Because speed is already clamped to 1.0–3.5, speed * 0.4 is never below 0.4, so only
            // the 1.2 cap can bind. Speed 2.0 gives a push of 0.8, and speed 3.5 is capped at 1.2.
            double boostFactor = Math.min(1.2, Math.max(0.4, speed * 0.4));
            Vec3 vel = mob.getDeltaMovement();
            // Keeps 40% of the horizontal velocity and leaves vertical velocity untouched, so
            // jumps and falls are not disturbed. dir includes the height difference, so the
            // horizontal push is weaker when the target is above or below.
            mob.setDeltaMovement(vel.x * 0.4 + dir.x * boostFactor, vel.y, vel.z * 0.4 + dir.z * boostFactor);
        } catch (Throwable ignored) {}
    }
    
    /**
     * Check if should break from horde
     */
    private boolean shouldBreakFromHorde(Mob mob) {
        // Any of these sends the mob to idle: no horde or leader, formation given up, combat
        // pending or a live target, or a dead or too-distant leader.
        if (horde == null || horde.getLeader() == null) {
            return true;
        }
        
        if (!horde.shouldMaintainFormation()) {
            return true;
        }
        
        if (combatReleaseTicks > 0 || stateManager.hasTarget() || 
            (horde.getPrimaryTarget() != null && horde.getPrimaryTarget().isAlive())) {
            return true;
        }
        
        // Check if too far from leader or leader is dead
        double maxHordeRange = stateManager.getConfigManager().getMaxHordeRange();
        // Compared squared, so a range of 32 means more than 1024.
        if (mob.distanceToSqr(horde.getLeader()) > maxHordeRange * maxHordeRange || !horde.getLeader().isAlive()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Linear interpolation between rotations for smooth turning
     */
    private float lerpRotation(float current, float target, float amount) {
        // Wraps the gap into [-180, 180) so turning takes the short way. From 170 toward -170 the
        // gap is 20, giving 172 with amount 0.1. The result is not wrapped back into range.
        float diff = target - current;
        while (diff < -180) diff += 360;
        while (diff >= 180) diff -= 360;
        return current + amount * diff;
    }
    
    @Override
    public void exit() {
        Mob mob = stateManager.getMob();
        if (mob != null) {
            // Stops the current path so the next state does not inherit it.
            mob.getNavigation().stop();
            if (stateManager.getLogger() != null) {
                stateManager.getLogger().debug(String.format(
                    "%s - LEFT HORDE (Role: %s, Tactic: %s)",
                    mob.getName().getString(),
                    assignedRole,
                    currentTactic
                ));
            }
        }
    }
    
    @Override
    public MobState getStateType() {
        return MobState.HORDE_FOLLOWING;
    }
    
    @Override
    public int getPriority() {
        return 3; // Medium-high priority
    }
    
    private void loadConfig() {
        ConfigManager config = stateManager.getConfigManager();
        // With no config, the defaults are 5 ticks and a 1.8 follow multiplier. The per-mob
        // multiplier is looked up by the lowercase simple class name.
        updateInterval = (config != null) ? config.getHordeFollowUpdateTicks() : 5;
        // Compute effective multiplier = global * per-mob
        double mobConfigSpeedMultiplier = 1.0;
        if (config != null) {
            mobConfigSpeedMultiplier = config.getMovementSpeedMultiplier(stateManager.getMob().getClass().getSimpleName().toLowerCase());
        }
        double globalFollowMultiplier = (config != null) ? config.getHordeFollowSpeedMultiplier() : 1.8;
        followSpeedModifier = globalFollowMultiplier * mobConfigSpeedMultiplier;
    }
    
    /**
     * Find a nearby enemy to engage
     */
    private LivingEntity findNearbyEnemy(Mob mob, double range) {
        if (!(mob.level() instanceof ServerLevel)) return null;

        // Use the provided range directly, half of it vertically
        AABB searchBox = mob.getBoundingBox().inflate(range, range * 0.5, range);
        // Only players count as enemies, excluding creative and spectator players. The box reaches
        // half the range vertically, and the nearest player by squared distance wins.
        return ((ServerLevel)mob.level()).getEntitiesOfClass(Player.class, searchBox,
            player -> !player.isCreative() && !player.isSpectator() && player.isAlive())
            .stream()
            .min((a, b) -> Double.compare(a.distanceToSqr(mob), b.distanceToSqr(mob)))
            .orElse(null);
    }
    
    // Public getters for debugging and testing
    public HordeRole getAssignedRole() {
        return assignedRole;
    }
    
    public HordeTacticMode getCurrentTactic() {
        return currentTactic;
    }
    
    public int getNearbyAllyCount() {
        return nearbyAllies.size();
    }
    
    public int getSharedThreatCount() {
        return sharedThreats.size();
    }
}
