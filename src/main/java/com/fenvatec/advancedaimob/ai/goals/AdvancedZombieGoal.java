/*
 * Drives a zombie's melee pursuit of the target held by the StateManager, with flanking, attacks
 * and escape from stuck positions. Each tick call runs in a fixed order: group status every 20
 * zombie ticks, then look, movement, attack and stuck check. The shared flag isInGroupCombat, set
 * by updateGroupCombatStatus, chooses the movement branch, raises speed and lets canContinueToUse
 * ignore the range limit. start resets the attack and stuck counters and samples group status at
 * once, and stop clears the group state and halts navigation.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AdvancedZombieGoal extends Goal {
    // Constantes específicas para zumbis
    private static final double ZOMBIE_ATTACK_RANGE = 2.0D;
    /**
     * Reposition delays fall between 20 and 79 calls of handleMovement, because nextInt excludes
     * its bound of 60.
     */
    private static final int MIN_REPOSITION_COOLDOWN = 20;
    private static final int MAX_REPOSITION_COOLDOWN = 80;
    private static final double GROUP_ATTACK_RADIUS = 8.0D;
    
    private final Zombie zombie;
    private final StateManager stateManager;
    private final ConfigManager configManager;
    private final MobAILogger logger;
    private final RandomSource random;
    /**
     * Starts at 0, so the first movement step after construction picks a flank position. It keeps
     * its value across stop and start.
     */
    private int repositionCooldown;
    /**
     * Counts down only while the target is in reach and visible. A failed hit leaves it at or
     * below zero, so the attack is retried on the next tick.
     */
    private int attackCooldown;
    private int stuckTimer;
    /**
     * Holds the position from the previous tick call, so checkStuckStatus measures movement per
     * call, not over a longer span.
     */
    private Vec3 lastPosition;
    private boolean isInGroupCombat;
    private LivingEntity groupTarget;

    public AdvancedZombieGoal(StateManager stateManager, ConfigManager configManager, MobAILogger logger) {
        this.lastPosition = Vec3.ZERO;
        this.stateManager = stateManager;
        this.zombie = (Zombie) stateManager.getMob();
        this.configManager = configManager;
        this.logger = logger;
        this.random = zombie.getRandom();
        
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.TARGET));
        
        if (zombie == null) {
            throw new IllegalArgumentException("Zombie cannot be null");
        }
    }

    @Override
    public boolean canUse() {
        if (zombie == null || !zombie.isAlive()) return false;
        
        LivingEntity target = stateManager.getTarget();
        if (target == null || !target.isAlive()) return false;

        // Ignora jogadores em modo criativo ou espectador
        if (target instanceof Player player && (player.isCreative() || player.isSpectator())) {
            return false;
        }

        // Recent loss of sight still counts. With tickCount 1000 and lost-sight tick 970 the gap
        // is 30, under 40, so the goal stays usable.
        return zombie.getSensing().hasLineOfSight(target) || 
               (zombie.tickCount - stateManager.getLostSightTicks() < 40);
    }

    @Override
    public boolean canContinueToUse() {
        if (!canUse()) return false;
        
        LivingEntity target = stateManager.getTarget();
        double distanceSq = zombie.distanceToSqr(target);
        // The leash is 1.5 times the detection range. A range of 16 gives 24 blocks, compared
        // squared as 576.
        double maxRangeSq = Math.pow(stateManager.getDetectionRange() * 1.5, 2);
        
        // Group combat lets the zombie keep chasing past the leash.
        return distanceSq <= maxRangeSq || isInGroupCombat;
    }

    @Override
    public void start() {
        super.start();
        this.attackCooldown = 0;
        this.stuckTimer = 0;
        this.lastPosition = zombie.position();
        
        // Verificar se outros zumbis estão atacando o mesmo alvo
        updateGroupCombatStatus();
    }

    @Override
    public void stop() {
        super.stop();
        zombie.getNavigation().stop();
        this.isInGroupCombat = false;
        this.groupTarget = null;
    }

    @Override
    public void tick() {
        LivingEntity target = stateManager.getTarget();
        if (target == null || !target.isAlive()) return;

        if (zombie.tickCount % 20 == 0) { // A cada segundo
            updateGroupCombatStatus();
        }

        updateLookControl(target);
        handleMovement(target);
        handleAttacks(target);
        checkStuckStatus();
    }

    private void updateGroupCombatStatus() {
        AABB searchBox = zombie.getBoundingBox().inflate(GROUP_ATTACK_RADIUS);
        // Any other zombie within 8 blocks that has a living target counts, even one hunting a
        // different entity.
        List<Zombie> nearbyZombies = zombie.level().getEntitiesOfClass(
            Zombie.class,
            searchBox,
            z -> z != zombie && z.getTarget() != null && z.getTarget().isAlive()
        );

        if (!nearbyZombies.isEmpty()) {
            this.isInGroupCombat = true;
            // The group target is the first listed neighbour's target, which need not be this
            // zombie's own.
            this.groupTarget = nearbyZombies.stream()
                .filter(z -> z.getTarget() != null)
                .map(Mob::getTarget)
                .findFirst()
                .orElse(stateManager.getTarget());
        } else {
            this.isInGroupCombat = false;
            this.groupTarget = null;
        }
    }

    private void updateLookControl(LivingEntity target) {
        LookControl lookControl = zombie.getLookControl();
        if (random.nextFloat() < 0.1f) { // 10% de chance por tick
            // Mantém o ponto de olhar atual neste tick
            float yRot = (float) Math.toDegrees(Math.atan2(target.getZ() - zombie.getZ(), target.getX() - zombie.getX()));
            // The jittered yaw is not passed on. The call below re-sends the look control's
            // current wanted point.
            yRot += (random.nextFloat() - 0.5f) * 20f; // Variação de até 20 graus
            lookControl.setLookAt(
                lookControl.getWantedX(), 
                lookControl.getWantedY(), 
                lookControl.getWantedZ(),
                30.0f,
                30.0f
            );
        } else {
            lookControl.setLookAt(target, 30.0f, 30.0f);
        }
    }

    private void handleMovement(LivingEntity target) {
        double distanceSq = zombie.distanceToSqr(target);
        double speedModifier = getMovementSpeed();

        // Tentar passo de parkour simples antes de outras ações
        if (com.fenvatec.advancedaimob.ai.utils.ParkourNavigator.trySimpleParkourStep(zombie)) {
            return; // Se executou um passo de parkour, pular outras lógicas de movimento
        }

        // Lógica específica para combate em grupo
        if (isInGroupCombat && groupTarget != null) {
            handleGroupMovement(target, distanceSq, speedModifier);
            return;
        }

        // Movimento padrão com variação tática
        if (--repositionCooldown <= 0) {
            // Example: nextInt gives 35, so the next flank choice comes after 55 calls. The zombie
            // walks straight at the target in between.
            repositionCooldown = MIN_REPOSITION_COOLDOWN + random.nextInt(MAX_REPOSITION_COOLDOWN - MIN_REPOSITION_COOLDOWN);
            
            // Calcula posição de flanqueamento
            Vec3 toTarget = target.position().subtract(zombie.position()).normalize();
            // Rotates the direction to the target a quarter turn in the horizontal plane. A target
            // due +X gives a flank direction of +Z.
            Vec3 flankDir = new Vec3(-toTarget.z, 0, toTarget.x).normalize();
            // Picks a side at random and a distance of 1.5 to 3.5 blocks from the target.
            flankDir = flankDir.scale((random.nextBoolean() ? 1 : -1) * (1.5 + random.nextDouble() * 2));
            
            Vec3 movePos = target.position().add(flankDir);
            zombie.getNavigation().moveTo(movePos.x, movePos.y, movePos.z, speedModifier);
        } else {
            zombie.getNavigation().moveTo(target, speedModifier);
        }
    }

    private void handleGroupMovement(LivingEntity target, double distanceSq, double speedModifier) {
        // Tentar passo de parkour simples
        if (com.fenvatec.advancedaimob.ai.utils.ParkourNavigator.trySimpleParkourStep(zombie)) {
            return;
        }

        // Movimento coordenado com outros zumbis
        if (distanceSq < 16.0) { // Dentro de 4 blocos do alvo
            List<Zombie> allies = zombie.level().getEntitiesOfClass(
                Zombie.class,
                zombie.getBoundingBox().inflate(GROUP_ATTACK_RADIUS), // 8 blocos de raio para coordenação
                z -> z != zombie && z.getTarget() == target
            );

            if (!allies.isEmpty()) {
                // Distribui zumbis em posições ao redor do alvo, pela ordem de id entre os aliados
                int index = (int) (allies.stream().filter(z -> z.getId() < zombie.getId()).count() % 4);
                // Adds 0.05 radians per zombie tick, so the ring of slots turns about once every
                // 126 ticks.
                double angle = (index * Math.PI / 2) + (zombie.tickCount * 0.05);
                // The radius is redrawn on every call, so the destination shifts slightly each
                // time.
                double radius = 1.5 + zombie.getRandom().nextDouble() * 1.0; // Raio variável entre 1.5 e 2.5

                Vec3 offset = new Vec3(
                    Math.cos(angle) * radius,
                    0,
                    Math.sin(angle) * radius
                );

                Vec3 targetPos = target.position().add(offset);
                // A group speed of 1.2 here becomes 1.44 after this extra factor.
                zombie.getNavigation().moveTo(targetPos.x, targetPos.y, targetPos.z, speedModifier * 1.2);
                return;
            }
        }

        // Se não houver aliados próximos, movimento padrão
        zombie.getNavigation().moveTo(target, speedModifier);
    }

    private void handleAttacks(LivingEntity target) {
        double distanceSq = zombie.distanceToSqr(target);
        // Compared squared: 2 blocks of reach becomes 4.0.
        double attackRange = ZOMBIE_ATTACK_RANGE * ZOMBIE_ATTACK_RANGE;

        if (distanceSq <= attackRange && zombie.getSensing().hasLineOfSight(target)) {
            if (--attackCooldown <= 0) {
                // Ataque centralizado (usa helper para dano)
                double dmg = DamageUtils.getMeleeDamage(stateManager);
                if (DamageUtils.applyDamage(target, zombie.level().damageSources().mobAttack(zombie), (float) dmg)) {
                    // After a landed hit the next attack waits 20 to 29 calls.
                    attackCooldown = 20 + random.nextInt(10); // Delay variável entre ataques
                    // Knockback
                    float knockback = (float) zombie.getAttributeValue(Attributes.ATTACK_KNOCKBACK);
                    if (knockback > 0.0F) {
                        // The push follows the zombie's facing: the vector from -sin and cos of
                        // its yaw, scaled by half the knockback attribute, plus a small 0.1 lift.
                        target.push(
                            -Math.sin(zombie.getYRot() * (Math.PI / 180.0)) * knockback * 0.5D,
                            0.1D,
                            Math.cos(zombie.getYRot() * (Math.PI / 180.0)) * knockback * 0.5D
                        );
                    }
                }
            }
        }
    }

    private void checkStuckStatus() {
        // Counts as stuck when the path is done or the zombie moved under 0.1 blocks since the
        // last call, since 0.01 is a squared distance.
        if (zombie.getNavigation().isDone() || zombie.position().distanceToSqr(lastPosition) < 0.01) {
            // Triggers on the 21st straight stuck call. The counter then resets so a new escape
            // can follow.
            if (++stuckTimer > 20) { // 1 segundo parado
                // Tenta desbloquear empurrando em uma direção aleatória
                zombie.getNavigation().stop();
                Vec3 randomOffset = new Vec3(
                    random.nextDouble() - 0.5,
                    0,
                    random.nextDouble() - 0.5
                ).normalize().scale(2.0);
                
                zombie.getNavigation().moveTo(
                    zombie.getX() + randomOffset.x,
                    zombie.getY(),
                    zombie.getZ() + randomOffset.z,
                    getMovementSpeed() * 1.5
                );
                stuckTimer = 0;
            }
        } else {
            stuckTimer = 0;
        }
        lastPosition = zombie.position();
    }

    private double getMovementSpeed() {
        double aggression = stateManager.getAggressionLevel();
        
        // Em combate, usa a agressão para modificar a velocidade
        double speedModifier = 0.8 + (aggression * 0.4);
        
        // Bônus de velocidade em combate em grupo
        if (isInGroupCombat) {
            // With aggression 0.5 in group combat, 1.0 becomes 1.2.
            speedModifier *= 1.2;
        }
        
        return speedModifier;
    }
}
