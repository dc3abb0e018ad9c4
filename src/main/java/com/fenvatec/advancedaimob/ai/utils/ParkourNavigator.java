package com.fenvatec.advancedaimob.ai.utils;

import com.fenvatec.advancedaimob.AdvancedAIMob;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Parkour helper for hostile mobs.
 * Provides simple step-up, wall-over, edge-jump and approach heuristics with
 * cooldowns and safety checks.
 */
public final class ParkourNavigator {

    private ParkourNavigator() { }

    // Per-mob cooldowns to avoid spamming jumps
    private static final Map<UUID, Long> jumpCooldowns = new HashMap<>();
    private static final long JUMP_COOLDOWN_MS = 600L;

    // Edge detection parameters
    private static final double EDGE_DETECTION_DISTANCE = 0.6D; // 0.6 blocos
    private static final double MIN_HORIZONTAL_SPEED = 0.25D; // Velocidade mínima para pular bloco
    private static final double MAX_HORIZONTAL_SPEED = 0.65D; // Velocidade máxima suportada
    private static final double VERTICAL_JUMP_POWER = 0.42D; // Força do pulo vertical

    public static boolean isHazard(Level level, BlockPos pos) {
        if (pos == null || level == null) return true;
        try {
            return level.getBlockState(pos).is(net.minecraft.world.level.block.Blocks.LAVA)
                    || level.getBlockState(pos).is(net.minecraft.world.level.block.Blocks.FIRE)
                    || level.getBlockState(pos).is(net.minecraft.world.level.block.Blocks.CACTUS)
                    || level.getBlockState(pos).is(net.minecraft.world.level.block.Blocks.SOUL_FIRE);
        } catch (Throwable ignored) {
            // A failed lookup counts as no hazard, while null input counts as a hazard.
            return false;
        }
    }

    private static boolean isBlocking(Level level, BlockPos pos) {
        if (level == null || pos == null) return false;
        try {
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
            if (state.isAir()) return false;
            return !state.getCollisionShape(level, pos).isEmpty();
                
        } catch (Throwable ignored) {
            // A failed lookup counts as blocking.
            return true;
        }
    }

    public static boolean isSafeLanding(Level level, BlockPos landing) {
        if (landing == null || level == null) return false;
        BlockPos below = landing.below();
        try {
            if (!level.isEmptyBlock(landing)) return false; // need head space
            if (isHazard(level, below)) return false; // no hazard under feet
            // require solid ground below
            return !level.isEmptyBlock(below);
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Simple per-mob cooldown
    private static boolean canJump(Mob mob) {
        UUID id = mob.getUUID();
        long now = System.currentTimeMillis();
        Long last = jumpCooldowns.get(id);
        if (last != null && (now - last) < JUMP_COOLDOWN_MS) return false;
        // The timestamp is stored as soon as this check passes. Every call that gets this far
        // starts a new 600 ms window, even when the facing test or every jump branch later
        // declines.
        jumpCooldowns.put(id, now);
        return true;
    }

    // Skeletons always count as facing; others must look roughly toward their target or the nearest player
    private static boolean isFacingTarget(Mob mob) {
        try {
            if (mob instanceof Skeleton) return true;
            if (mob.getTarget() != null) {
                Vec3 toTarget = mob.getTarget().position().subtract(mob.position()).normalize();
                Vec3 look = mob.getLookAngle().normalize();
                // Only x and z of the normalized vectors are used, so a height difference lowers
                // the score. A target straight above gives near 0 and fails the 0.5 threshold (cos
                // 60°).
                return (look.x * toTarget.x + look.z * toTarget.z) >= FACING_ANGLE_TOLERANCE;
            }
            Player p = mob.level().getNearestPlayer(TargetingConditions.forNonCombat().range(16.0D), mob);
            if (p == null) return false;
            Vec3 toPlayer = p.position().subtract(mob.position()).normalize();
            Vec3 look = mob.getLookAngle().normalize();
            return (look.x * toPlayer.x + look.z * toPlayer.z) >= FACING_ANGLE_TOLERANCE;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Tolerância angular para considerar o mob virado (cos(60deg) ~ 0.5)
    private static final double FACING_ANGLE_TOLERANCE = Math.cos(Math.toRadians(60.0D));

    // Calcula a distância do gap à frente
    private static int calculateGapDistance(Level level, BlockPos start, int dx, int dz) {
        // Scanning starts one block ahead of start and moves one block per step along the same
        // axis.
        BlockPos checkPos = start.offset(dx, 0, dz);
        for (int dist = 1; dist <= 3; dist++) {
            BlockPos below = checkPos.below();
            if (!level.isEmptyBlock(below) && !isHazard(level, below)) {
                // Encontrou chão seguro
                return dist - 1; // Retorna distância do gap em blocos
            }
            checkPos = checkPos.offset(dx, 0, dz);
        }
        return -1; // Não é um gap válido
    }

    // Calcula a velocidade necessária para pular o gap
    private static double calculateRequiredSpeed(int gapDistance) {
        double flightTime = 17.0D; // Tempo de voo aproximado
        double requiredSpeed = (gapDistance * 1.2D) / flightTime; // Fator de segurança
        return Math.max(MIN_HORIZONTAL_SPEED, Math.min(MAX_HORIZONTAL_SPEED, requiredSpeed));
    }

    // Verifica se está próximo a uma borda
    private static boolean isApproachingEdge(Mob mob, Level level, Vec3 look) {
        Vec3 pos = mob.position();
        Vec3 checkPos = pos.add(look.x * EDGE_DETECTION_DISTANCE, 0, look.z * EDGE_DETECTION_DISTANCE);
        BlockPos checkBlock = BlockPos.containing(checkPos);
        BlockPos checkBelow = checkBlock.below();
        BlockPos currentBelow = mob.blockPosition().below();
        
        // Verifica se o chão atual existe mas o à frente não
        if (level.isEmptyBlock(currentBelow)) return false; // já está no ar
        return level.isEmptyBlock(checkBelow) && !isHazard(level, checkBelow);
    }

    // Record of recent approach targets to debounce repeated nav commands
    private static final Map<UUID, BlockPos> lastApproachPos = new HashMap<>();
    private static final Map<UUID, Long> lastApproachTime = new HashMap<>();
    private static final long APPROACH_COOLDOWN_MS = 800L;

    /**
     * Tries a single parkour decision for the given mob. Returns true if action
     * was taken (approach/jump) otherwise false.
     */
    public static boolean trySimpleParkourStep(Mob mob) {
        // This only runs on the server side. Client-side calls return false without touching the
        // cooldown.
        if (mob == null || mob.level() == null || mob.level().isClientSide()) return false;
    if (!mob.onGround()) return false; // só pula no chão
    // This must follow the ground check so that airborne calls do not use up the cooldown.
    if (!canJump(mob)) return false;
    if (!isFacingTarget(mob)) return false;

        Level level = mob.level();
        BlockPos pos = mob.blockPosition();
        Vec3 look = mob.getLookAngle();

        // If has a target and target is notably higher, try to position at approach point
        try {
            LivingEntity tgt = mob.getTarget();
            if (tgt != null) {
                double dy = tgt.getY() - mob.getY();
                double horiz = Math.hypot(tgt.getX() - mob.getX(), tgt.getZ() - mob.getZ());
                if (dy > 1.0 && horiz <= 12.0) {
                    // Attempt to find a safe approach spot beneath/near the target
                    BlockPos approach = findApproachPosition(level, tgt.blockPosition(), 6);
                    if (approach != null) {
                        // Use faster navigation speed (navigation scales it by the speed attribute)
                        double speed = 1.2D;
                        // Debounce: don't spam moveTo to the same approach within cooldown
                        UUID id = mob.getUUID();
                        long now = System.currentTimeMillis();
                        BlockPos prev = lastApproachPos.get(id);
                        Long prevT = lastApproachTime.get(id);
                        // A new moveTo is issued only when the spot changed or 800 ms have passed
                        // since the last one for this mob.
                        if (prev == null || !prev.equals(approach) || prevT == null || (now - prevT) >= APPROACH_COOLDOWN_MS) {
                            lastApproachPos.put(id, approach);
                            lastApproachTime.put(id, now);
                            try {
                                MobAILogger l = AdvancedAIMob.getLogger();
                                if (l != null) l.debug("ParkourNavigator: moving to approach pos " + approach + " for mob=" + mob.getName().getString() + " with speed=" + speed);
                            } catch (Throwable ignored) {}
                            mob.getNavigation().moveTo(approach.getX(), approach.getY(), approach.getZ(), speed);
                        } else {
                            try {
                                MobAILogger l = AdvancedAIMob.getLogger();
                                if (l != null) l.debug("ParkourNavigator: skipping redundant approach moveTo for mob=" + mob.getName().getString() + ", approach=" + approach);
                            } catch (Throwable ignored) {}
                        }
                        // This returns true even when the moveTo was skipped. No jump branch runs
                        // while a target stands more than 1 block higher within 12 blocks and an
                        // approach spot exists.
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {}

        // Determina direção dominante do olhar (look vector)
        int dx = 0, dz = 0;
        // Ties between |x| and |z| go to z. If z is also at most 0.01 in magnitude, no direction
        // is chosen and nothing happens.
        if (Math.abs(look.x) > Math.abs(look.z)) {
            dx = (int) Math.signum(look.x);
        } else if (Math.abs(look.z) > 0.01) {
            dz = (int) Math.signum(look.z);
        }
        if (dx == 0 && dz == 0) return false;

        BlockPos forward = pos.offset(dx, 0, dz);
        BlockPos forwardBelow = forward.below();
        BlockPos forwardAbove = forward.above();

        // Verifica se está próximo a uma borda com gap pulável
        if (isApproachingEdge(mob, level, new Vec3(dx, 0, dz))) {
            int gapDistance = calculateGapDistance(level, pos, dx, dz);
            
            // Se encontrou um gap válido (1-2 blocos)
            if (gapDistance >= 1 && gapDistance <= 2) {
                // Ground first appears gapDistance + 1 blocks ahead, hence the +1 here and in the
                // landing offset. Inputs 2 and 3 give 2*1.2/17 ≈ 0.14 and 3*1.2/17 ≈ 0.21, and
                // both are clamped up to 0.25.
                double horizontalSpeed = calculateRequiredSpeed(gapDistance + 1);
                BlockPos landing = pos.offset(dx * (gapDistance + 1), 0, dz * (gapDistance + 1));
                
                if (isSafeLanding(level, landing)) {
                    try {
                        AdvancedAIMob.getConfigManager();
                        MobAILogger l = AdvancedAIMob.getLogger();
                        if (l != null) l.debug("ParkourNavigator: edge jump for mob=" + mob.getName().getString() + ", gapDistance=" + gapDistance + ", horizSpeed=" + horizontalSpeed + ", landing=" + landing);
                    } catch (Throwable ignored) {}
                    
                    performJump(mob, dx, dz, VERTICAL_JUMP_POWER, horizontalSpeed);
                    playJumpSound(mob);
                    return true;
                }
            }
        }

        // Se estiver se aproximando de uma borda, tenta um pulo de prevenção imediato
        if (!level.isEmptyBlock(pos.below()) && level.isEmptyBlock(forwardBelow)) {
            int gapDistance = calculateGapDistance(level, pos, dx, dz);
            if (gapDistance >= 1 && gapDistance <= 2) {
                // Velocidade maior para ações de emergência
                double horizontalSpeed = calculateRequiredSpeed(gapDistance + 1) * 1.15D;
                BlockPos landing = pos.offset(dx * (gapDistance + 1), 0, dz * (gapDistance + 1));
                
                if (isSafeLanding(level, landing)) {
                    try {
                        AdvancedAIMob.getConfigManager();
                        MobAILogger l = AdvancedAIMob.getLogger();
                        if (l != null) l.debug("ParkourNavigator: edge-immediate jump for mob=" + mob.getName().getString() + ", gapDistance=" + gapDistance + ", horizSpeed=" + horizontalSpeed + ", landing=" + landing);
                    } catch (Throwable ignored) {}
                    
                    performJump(mob, dx, dz, VERTICAL_JUMP_POWER, horizontalSpeed);
                    playJumpSound(mob);
                    return true;
                }
            }
        }

        // Step-up: altura-1 -> pular para cima
        if (isBlocking(level, forward) && level.isEmptyBlock(forwardAbove) && isSafeLanding(level, forwardAbove)) {
            try {
                AdvancedAIMob.getConfigManager();
                MobAILogger l = AdvancedAIMob.getLogger();
                if (l != null) l.debug("ParkourNavigator: step-up jump for mob=" + mob.getName().getString() + ", forward=" + forward);
            } catch (Throwable ignored) {}
            performJump(mob, dx, dz, VERTICAL_JUMP_POWER, 0.25D);
            playJumpSound(mob);
            return true;
        }

        // Wall-over: bloqueado à frente, tenta pular por cima
        BlockPos twoAhead = forward.offset(dx, 0, dz);
        // This is reached only after the step-up test failed. Both tests share the blocking and
        // head-room checks, so this mostly fires when the forward block is a hazard such as
        // cactus, which step-up refuses to land on.
        if (isBlocking(level, forward) && level.isEmptyBlock(forward.above()) && isSafeLanding(level, twoAhead)) {
            try {
                AdvancedAIMob.getConfigManager();
                MobAILogger l = AdvancedAIMob.getLogger();
                if (l != null) l.debug("ParkourNavigator: wall-over jump for mob=" + mob.getName().getString() + ", forward=" + forward + ", twoAhead=" + twoAhead);
            } catch (Throwable ignored) {}
            performJump(mob, dx, dz, 0.45D, 0.35D);
            playJumpSound(mob);
            return true;
        }

        return false;
    }

    private static BlockPos findApproachPosition(Level level, BlockPos targetPos, int radius) {
        if (level == null || targetPos == null) return null;
        // Each ring rescans the whole square up to r, so inner cells repeat. The first hit in -x
        // to +x, then -z to +z order wins. The result is the empty cell at the target's own level
        // above a non-hazard block one below.
        for (int r = 1; r <= radius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = targetPos.offset(dx, -1, dz);
                    if (!level.isEmptyBlock(p) && level.isEmptyBlock(p.above()) && !isHazard(level, p)) {
                        return p.above();
                    }
                }
            }
        }
        return null;
    }

    // Executa o pulo com as forças calculadas
    private static void performJump(Mob mob, int dx, int dz, double vertical, double horizontal) {
        try {
            Vec3 vel = mob.getDeltaMovement();
            // The horizontal push goes along the chosen axis only, plus 20% of current velocity.
            // For example, horizontal 0.25 with vel.x 0.1 gives 0.27. The vertical value replaces
            // the current y motion.
            double motionX = dx * horizontal;
            double motionZ = dz * horizontal;
            // Preserva parte da velocidade atual para transição mais suave
            motionX += vel.x * 0.2D;
            motionZ += vel.z * 0.2D;
            mob.setDeltaMovement(motionX, vertical, motionZ);
            mob.setJumping(true);
        } catch (Throwable ignored) {}
    }

    private static void playJumpSound(Mob mob) {
        try {
            mob.playSound(SoundEvents.GENERIC_SMALL_FALL, 0.4F, 1.0F + mob.getRandom().nextFloat() * 0.2F);
        } catch (Throwable ignored) {}
    }

    public static void cleanupCooldowns() {
        long now = System.currentTimeMillis();
        // Entries older than 10 s are removed, approach records too. Anything past 600 ms no longer
        // blocks a jump, nor past 800 ms an approach, so removal does not change decisions.
        jumpCooldowns.entrySet().removeIf(e -> (now - e.getValue()) > 10000L);
        lastApproachTime.entrySet().removeIf(e -> (now - e.getValue()) > 10000L);
        lastApproachPos.keySet().retainAll(lastApproachTime.keySet());
    }
}
