package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.phys.Vec3;

/**
 * Goal de combate avançado para Ghasts:
 * - Mantém distância e orbita o alvo em altitude moderada;
 * - Faz rajadas curtas de 2 a 4 bolas de fogo com intervalos curtos;
 * - Aponta com lead (considera a velocidade do alvo; bolas de fogo voam sem gravidade);
 * - Alterna subidas/descidas suaves para gerar imprevisibilidade vertical;
 * - Respeita line-of-sight para não atirar através de paredes.
 */
public class AdvancedGhastGoal extends Goal {
    private final Ghast ghast;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;

    private int attackCooldown; // ticks entre rajadas
    private double orbitAngle = 0.0D;
    private int burstShotsRemaining = 0;
    private int burstTimer = 0;
    /**
     * This default is used only by the first burst timer. Each new burst overwrites it with 4 to 7
     * ticks.
     */
    private int burstInterval = 6;
    private int chargeTicks = 0;

    public AdvancedGhastGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.ghast = (Ghast) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        this.random = ghast.getRandom();
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = stateManager.getTarget();
        return target != null && target.isAlive() && ghast.canAttack(target);
    }

    @Override
    public void start() {
        // Delays the first burst by 40 to 79 ticks after the goal starts.
        attackCooldown = 40 + random.nextInt(40);
        ghast.setCharging(true);
    }

    @Override
    public void tick() {
        LivingEntity target = stateManager.getTarget();
        if (target == null) { ghast.setCharging(false); return; }

        // Olha para o alvo
        ghast.getLookControl().setLookAt(target, 10.0F, 10.0F);

        double distanceSq = ghast.distanceToSqr(target);
        // Orbit radius needs the real distance, not the squared one. Distance 10 gives radius 8
        // (the floor), 20 gives 12, and 40 gives 18 (the cap).
        double distance = Math.sqrt(distanceSq);

        // Parâmetros dinâmicos da órbita
        double preferredRadius = Math.min(Math.max(8.0D, distance * 0.6D), 18.0D); // ajusta para não ficar perto
        // Distance 30 gives 0.04 + 0.02 / 3 ≈ 0.047 rad per tick. Under 10 blocks the divisor
        // clamps to 1, giving 0.06.
        double angularSpeed = 0.04D + 0.02D * (1.0D / Math.max(1.0, distance / 10.0)); // orbita maior => gira mais devagar
        // The random factor is 1.0 to 1.5. The angle grows without bound, which is harmless
        // because it is only read through sin and cos.
        orbitAngle += angularSpeed * (1.0D + this.random.nextDouble() * 0.5D);

        // Vetor órbita em torno do alvo
        double orbitX = target.getX() + Math.cos(orbitAngle) * preferredRadius;
        double orbitZ = target.getZ() + Math.sin(orbitAngle) * preferredRadius;
        double verticalOsc = Math.sin(orbitAngle * 0.5D) * 1.5D; // oscila até 1.5 blocos
        // Hover height stays between 1.5 and 4.5 blocks above the target's feet.
        double orbitY = target.getY() + 3.0D + verticalOsc;

        // Se muito perto, afasta empurrando direção oposta
        if (distance < 6.0D) {
            // The destination is the ghast's own offset from the target added again, twice as far
            // out, and 2 blocks higher.
            ghast.getNavigation().moveTo(
                ghast.getX() + (ghast.getX() - target.getX()),
                ghast.getY() + 2.0D,
                ghast.getZ() + (ghast.getZ() - target.getZ()),
                1.0D
            );
        } else {
            // Movement speed never drops below 0.6, even when the attribute is lower.
            stateManager.safeMoveTo(orbitX, orbitY, orbitZ, Math.max(0.6, ghast.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }

        // Burst lógico
        if (burstShotsRemaining > 0) {
            // While a burst is running, the branch that decrements attackCooldown is never
            // reached, so the cooldown does not drain.
            if (burstTimer <= 0) {
                // Carrega animação (setCharging continua true)
                ghast.setCharging(true);
                shootFireball(target);
                burstShotsRemaining--;
                burstTimer = burstInterval;
                if (burstShotsRemaining <= 0) {
                    // After the last shot the next burst waits 40 to 79 ticks.
                    attackCooldown = 40 + random.nextInt(40);
                    ghast.setCharging(false);
                }
            } else {
                burstTimer--;
            }
        } else if (attackCooldown <= 0) {
            // Verifica LoS antes de iniciar rajada
            if (ghast.getSensing().hasLineOfSight(target)) {
                burstShotsRemaining = 2 + random.nextInt(3); // 2..4 tiros
                burstInterval = 4 + random.nextInt(4); // 4..7 ticks
                burstTimer = 6; // pequeno windup
                attackCooldown = 0; // será ignorado até fim da rajada
            } else {
                // Tenta novamente breve para reavaliar LoS
                attackCooldown = Math.max(10, attackCooldown - 1);
            }
        } else {
            // The cooldown counts down only while no burst is active.
            attackCooldown--;
        }
    }

    private void shootFireball(LivingEntity target) {
        // Only the server spawns the fireball entity.
        if (ghast.level().isClientSide()) return;
        // Pontos de lead: estimativa simples usando delta movement
        double fireballSpeed = 1.2D; // velocidade visual controlada pelo método através da scale
        double gravity = 0.0D; // bolas de fogo voam em linha reta, sem gravidade
        double targetX = target.getX();
        double targetY = target.getEyeY() - 0.2D;
        double targetZ = target.getZ();

        // Velocidade estimada do alvo
        Vec3 targetVelocity = target.getDeltaMovement();
        // Lead simples: prever posição futura com base na distância / velocidade do projétil
        double timeToTarget = ghast.distanceTo(target) / fireballSpeed;
        // Lead example: a target 24 blocks away gives t = 20 ticks. Moving 0.2 blocks per tick, it
        // is led by 4 blocks.
        double predictedX = targetX + targetVelocity.x * timeToTarget;
        double predictedY = targetY + targetVelocity.y * timeToTarget;
        double predictedZ = targetZ + targetVelocity.z * timeToTarget;

        // Deslocamento até o ponto previsto
        double dx = predictedX - ghast.getX();
        // Aim is taken from the ghast's mid-height, the same height as mouthY below.
        double dy = predictedY - (ghast.getY() + ghast.getBbHeight() * 0.5D);
        double dz = predictedZ - ghast.getZ();
    // Fireballs have no gravity, so this adds nothing and the aim stays on the target.
    dy += 0.5D * gravity * timeToTarget * timeToTarget; // ajuste de arco

    // Construir vetor a partir do deslocamento ajustado
    Vec3 velocity = new Vec3(dx, dy, dz).normalize().scale(fireballSpeed);
    // The vector is normalized and scaled to 1.2, so only the direction of dx, dy, dz matters. The
    // last argument is the explosion power.
    LargeFireball fireball = new LargeFireball(ghast.level(), ghast, velocity, 2);
        // The spawn point is 2 blocks out from the centre along the horizontal look direction. The
        // vertical look component is ignored.
        double mouthX = ghast.getX() + ghast.getLookAngle().x * 2.0D;
        double mouthY = ghast.getY() + ghast.getBbHeight() * 0.5D;
        double mouthZ = ghast.getZ() + ghast.getLookAngle().z * 2.0D;
        fireball.setPos(mouthX, mouthY, mouthZ);
        ghast.level().addFreshEntity(fireball);
        // The pitch stays in 0.8 to 1.2 and clusters around 1.0.
        ghast.playSound(SoundEvents.GHAST_SHOOT, 10.0F, (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = stateManager.getTarget();
        // This matches canUse, so the goal ends when the target dies or can no longer be attacked.
        return target != null && target.isAlive() && ghast.canAttack(target);
    }

    @Override
    public void stop() {
        // Clears charging so the animation does not stay on when the goal ends mid-burst.
        ghast.setCharging(false);
    }
}
