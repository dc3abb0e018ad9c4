/*
 * Works out and fires ranged attacks for mobs. It predicts where a moving target will be, turns
 * that point into a shot direction and speed for each mob type, and hands the shot to
 * ProjectileFactory or to the mob's own RangedAttackMob method. handleRangedAttack is the entry
 * point the caller repeats: it counts down the cooldown, draws a bow for 15 calls, then calls
 * performRangedAttack, which aims with predictAimPoint, and takes the next cooldown from
 * calculateAttackCooldown. The class keeps no state, so the caller stores the cooldown and draw
 * counter and passes back the pair each call returns. calculateRangedAccuracy and
 * hasFriendlyInLine are separate checks that this attack path does not call.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.horde.Horde;
import com.fenvatec.advancedaimob.ai.horde.HordeManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Utilitário para lógica de ataque à distância, incluindo predição de mira,
 * cálculo de precisão, verificação de tiro amigo e disparo efetivo.
 * 
 * Centraliza toda a matemática de balística e regras específicas por tipo de mob.
 */
public final class RangedAttackUtils {
    
    /**
     * Only static helpers, so instances are never created.
     */
    private RangedAttackUtils() {}

    /**
     * Prediz o ponto onde mirar baseado na posição, movimento do alvo e velocidade do projétil.
     * Usa física simples para calcular tempo de voo e compensar movimento.
     */
    public static Vec3 predictAimPoint(Mob shooter, LivingEntity intendedTarget) {
        Vec3 targetPos = intendedTarget.position();
        Vec3 targetVelocity = intendedTarget.getDeltaMovement();
        
        // A fixed speed used only to estimate flight time. It is not the speed the projectile is
        // actually launched with.
        double projectileSpeed = 1.6;   // Velocidade média de um projétil
        
        Vec3 origin = shooter.position().add(0.0, shooter.getEyeHeight(), 0.0);
        Vec3 displacement = targetPos.subtract(origin);
        
        // Calcula tempo aproximado até o impacto do projétil
        double timeToTarget = displacement.length() / Math.max(0.1, projectileSpeed);
        Vec3 predicted = targetPos.add(targetVelocity.scale(timeToTarget));
        
        // Ajusta altura conforme tipo de mob e alvo
        double targetHeight = getTargetAimHeight(shooter, intendedTarget);
        // Keeps the aim height between the target's feet and feet plus the type-specific aim
        // height. A prediction that runs below the ground or over the target's head is pulled back
        // into that range.
        double clampedY = Math.max(intendedTarget.getY(), 
                                  Math.min(predicted.y, intendedTarget.getY() + targetHeight));
        
        return new Vec3(predicted.x, clampedY, predicted.z);
    }

    /**
     * Retorna a altura de mira ideal baseada no tipo de mob e alvo.
     */
    private static double getTargetAimHeight(Mob shooter, LivingEntity target) {
        // Blaze and Ghast use a share of the target's full box height with a minimum. For an
        // 1.8-tall target, that gives max(1.3, 1.35) = 1.35 for a Blaze and max(1.5, 1.53) = 1.53
        // for a Ghast. The other types use a share of the target's eye height.
        if (shooter instanceof Blaze) {
            return Math.max(1.3, target.getBbHeight() * 0.75);
        }
        if (shooter instanceof Ghast) {
            return Math.max(1.5, target.getBbHeight() * 0.85);
        }
        if (shooter instanceof Skeleton) {
            return target.getEyeHeight();
        }
        if (shooter instanceof Drowned) {
            return target.getEyeHeight() * 0.8;
        }
        return target.getEyeHeight() * 0.6;
    }

    /**
     * Calcula a precisão do tiro baseada na distância e movimento.
     * Menor distância = maior precisão. Movimento rápido = menor precisão.
     */
    public static double calculateRangedAccuracy(Mob mob, double distanceSq, double detectionRange) {
        // Distance is measured against 1.2 times the detection range, so accuracy drops to its
        // distance minimum only past that point. With a range of 16, a distance of 9.6 gives a
        // factor of 0.5 and a base of 0.6.
        double distance = Math.sqrt(distanceSq);
        double distanceFactor = 1.0 - (distance / (detectionRange * 1.2));
        distanceFactor = Math.max(0.0, Math.min(1.0, distanceFactor));
        
        // The base runs from 0.3 (far) to 0.9 (point blank). The shooter's own speed then costs
        // 0.3 per unit: moving at 0.5 turns 0.6 into 0.45. The result never falls below 0.1.
        double baseAccuracy = 0.3 + (distanceFactor * 0.6);
        double movementPenalty = mob.getDeltaMovement().length() * 0.3;
        
        return Math.max(0.1, baseAccuracy - movementPenalty);
    }

    /**
     * Verifica se há aliados no caminho do tiro (prevenção de tiro amigo).
     */
    public static boolean hasFriendlyInLine(Mob mob, LivingEntity intendedTarget, HordeManager hordeManager) {
        // Only horde members are checked. A mob with no manager or no horde never reports a
        // blocked line.
        if (hordeManager == null) {
            return false;
        }
        
        Horde horde = hordeManager.getHordeForMob(mob);
        if (horde == null) {
            return false;
        }
        
        Vec3 origin = mob.position().add(0.0, mob.getEyeHeight(), 0.0);
        // Aims the check at the target's mid-height, not at the predicted aim point used when
        // actually firing.
        Vec3 targetPos = intendedTarget.position().add(0.0, intendedTarget.getEyeHeight() * 0.5, 0.0);
        Vec3 direction = targetPos.subtract(origin).normalize();
        double maxDistance = Math.sqrt(mob.distanceToSqr(intendedTarget));
        
        for (Mob member : horde.getMembers()) {
            if (member == null || member == mob || !member.isAlive()) {
                continue;
            }
            
            // A cheap first pass: the shooter's box is swept toward the target over the full
            // distance and widened by 0.5. Only members touching that volume go on to the exact
            // segment test.
            if (member.getBoundingBox().intersects(mob.getBoundingBox().expandTowards(direction.scale(maxDistance)).inflate(0.5, 0.5, 0.5))) {
                // Usa ProjectileUtil para verificação precisa de linha de visão (distância ao quadrado)
                if (ProjectileUtil.getEntityHitResult(mob, origin, targetPos, member.getBoundingBox(), 
                        entity -> entity == member, maxDistance * maxDistance) != null) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Executa o ataque à distância com predição de mira e compensações específicas por mob.
     * 
     * @param velocityFactor Fator de velocidade do projétil
     * @return true se o ataque foi executado com sucesso
     */
    public static boolean performRangedAttack(Mob mob, LivingEntity target, double distanceSq, 
                                             StateManager stateManager, float velocityFactor) {
        MobAILogger logger = stateManager != null ? stateManager.getLogger() : null;
        
        double maxRange = stateManager != null ? stateManager.getDetectionRange() : 16.0;
        // Fires only at the target the state manager is currently tracking. A null manager, no
        // target, or a different entity all refuse the shot.
        if (stateManager == null || !stateManager.hasTarget() || stateManager.getTarget() != target) {
            return false;
        }
        
        // Compares squared values, so no square root is needed for the range check.
        if (distanceSq > maxRange * maxRange) {
            return false;
        }
        
        Vec3 aimPoint = predictAimPoint(mob, target);
        
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(String.format("RangedAttackUtils.performRangedAttack: mob=%s target=%s dist=%.2f aimY=%.2f", 
                mob.getClass().getSimpleName(), target.getClass().getSimpleName(), 
                Math.sqrt(distanceSq), aimPoint.y));
        }
        
        try {
            // Lógica específica para Skeleton
            if (mob instanceof Skeleton) {
                Vec3 origin = mob.position().add(0.0, mob.getEyeHeight(), 0.0);

                double dist = Math.sqrt(distanceSq);
                final double MIN_SKELETON_RANGE = 1.75D;
                // Refuses shots at 1.75 blocks or closer.
                if (dist <= MIN_SKELETON_RANGE) {
                    return false;
                }

                double dx = aimPoint.x - origin.x;
                double dz = aimPoint.z - origin.z;
                double dy = aimPoint.y - origin.y;
                // The floor of 0.001 keeps the divisions below finite when the aim point lies
                // straight above or below the shooter.
                double horizontalDist = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));

                float baseSpeed = 2.5F;
                double projSpeedMult = stateManager != null ? 
                    stateManager.getConfigManager().getProjectileSpeedMultiplier(stateManager.getMobTypeKey()) : 1.0;
                // Speed scales with velocityFactor. A target 8 of 16 blocks away gives 0.5 × 2.5 =
                // 1.25 before the config multiplier. The speed is never below 0.5.
                float speed = Math.max(0.5F, (float)(velocityFactor * baseSpeed * projSpeedMult));

                double g = 0.05D;
                double s2 = speed * speed;
                // Standard launch-angle formula with gravity 0.05: tanθ = (v² − √(v⁴ − g(g·x² +
                // 2·y·v²))) / (g·x). The smaller root gives the flatter arc. At speed 2.5, 16
                // blocks out and level, underSqrt is 38.42 and tanθ is about 0.064, roughly 3.7
                // degrees up.
                double underSqrt = s2 * s2 - g * (g * horizontalDist * horizontalDist + 2.0D * dy * s2);
                Vec3 dir;

                if (underSqrt >= 0.0D) {
                    double sqrtTerm = Math.sqrt(underSqrt);
                    double tanTheta = (s2 - sqrtTerm) / (g * horizontalDist);
                    double hx = dx / horizontalDist;
                    double hz = dz / horizontalDist;
                    dir = new Vec3(hx, tanTheta, hz).normalize();
                } else {
                    // A negative discriminant means no arc reaches the point at this speed. The
                    // shot then goes in a straight line at the aim point.
                    dir = aimPoint.subtract(origin).normalize();
                }

                ItemStack weapon = mob.getMainHandItem();
                double configuredDamage = stateManager != null ? DamageUtils.getRangedDamage(stateManager) : 0.0D;
                ProjectileFactory.spawnProjectile(mob, dir, speed, 1.0F, weapon, null, configuredDamage);
                return true;
            }
            
            // Lógica específica para Blaze
            else if (mob instanceof Blaze) {
                // Blazes fire from 0.6 of their eye height rather than the full eye height.
                Vec3 origin = mob.position().add(0.0, mob.getEyeHeight() * 0.6, 0.0);
                Vec3 dir = aimPoint.subtract(origin).normalize();
                
                double projSpeedMult = stateManager != null ?
                    stateManager.getConfigManager().getProjectileSpeedMultiplier(stateManager.getMobTypeKey()) : 1.0;
                
                Vec3 movement = dir.scale(Math.max(0.3, velocityFactor * 1.5 * projSpeedMult));
                ItemStack weapon = mob.getMainHandItem();
                
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(String.format("Blaze atirando: origem Y=%.2f, alvo Y=%.2f, direção Y=%.2f", 
                        origin.y, aimPoint.y, dir.y));
                }
                
                double configuredDamage = stateManager != null ? DamageUtils.getRangedDamage(stateManager) : 0.0D;
                // dir is a unit vector, so the length of movement is just max(0.3, velocityFactor
                // × 1.5 × multiplier). The Ghast branch below uses 1.2 instead of 1.5.
                ProjectileFactory.spawnProjectile(mob, dir, (float) movement.length(), 1.0F, weapon, null, configuredDamage);
                return true;
            }
            
            // Lógica específica para Ghast
            else if (mob instanceof Ghast) {
                Vec3 origin = mob.position().add(0.0, mob.getEyeHeight(), 0.0);
                Vec3 dir = aimPoint.subtract(origin).normalize();
                
                double projSpeedMult = stateManager != null ?
                    stateManager.getConfigManager().getProjectileSpeedMultiplier(stateManager.getMobTypeKey()) : 1.0;
                
                Vec3 movement = dir.scale(Math.max(0.3, velocityFactor * 1.2 * projSpeedMult));
                ItemStack weapon = mob.getMainHandItem();
                
                double configuredDamage = stateManager != null ? DamageUtils.getRangedDamage(stateManager) : 0.0D;
                ProjectileFactory.spawnProjectile(mob, dir, (float) movement.length(), 1.0F, weapon, null, configuredDamage);
                return true;
            }
            
            // Lógica específica para Drowned
            else if (mob instanceof Drowned) {
                Vec3 origin = mob.position().add(0.0, mob.getEyeHeight(), 0.0);
                Vec3 dir = aimPoint.subtract(origin).normalize();
                
                ItemStack weapon = mob.getMainHandItem();
                double configuredDamage = stateManager != null ? DamageUtils.getRangedDamage(stateManager) : 0.0D;
                double projSpeedMult = stateManager != null ?
                    stateManager.getConfigManager().getProjectileSpeedMultiplier(stateManager.getMobTypeKey()) : 1.0;
                
                // Here the 0.6 floor is applied before the config multiplier. A multiplier below 1
                // can therefore bring the final speed under 0.6.
                ProjectileFactory.spawnProjectile(mob, dir, (float)(Math.max(0.6F, velocityFactor * 2.0F) * projSpeedMult), 
                    1.0F, weapon, null, configuredDamage);
                return true;
            }
            
            // The shulker is no RangedAttackMob: its bullet comes from ProjectileFactory
            else if (mob instanceof Shulker) {
                Vec3 origin = mob.position().add(0.0, mob.getEyeHeight() * 0.5, 0.0);
                // velocityFactor is passed directly as the speed. Damage is passed as 0 instead of
                // the configured ranged damage.
                ProjectileFactory.spawnProjectile(mob, aimPoint.subtract(origin).normalize(), velocityFactor, 1.0F, mob.getMainHandItem(), null, 0.0D);
                return true;
            }
            
            // Fallback para RangedAttackMob genérico
            else if (mob instanceof RangedAttackMob ranged) {
                try {
                    ranged.performRangedAttack(target, velocityFactor);
                    return true;
                } catch (Throwable t) {
                    if (logger != null) {
                        logger.error("RangedAttackUtils fallback performRangedAttack threw", t);
                    }
                    return false;
                }
            }
            
            // Mobs matching none of the types above never fire.
            return false;
            
        } catch (Throwable t) {
            if (logger != null) {
                logger.error("RangedAttackUtils.performRangedAttack failed", t);
            }
            return false;
        }
    }

    /**
     * Calcula o cooldown entre ataques baseado em atributos do mob e agressividade.
     */
    public static int calculateAttackCooldown(Mob mob, StateManager stateManager, boolean isRanged) {
        // With attack speed 1, aggression 0.5 and a config modifier of 1.5, a ranged cooldown is
        // 30 × 0.85 = 25.5, which rounds to 26, then 26 × 1.5 = 39.
        int baseCooldown = isRanged ? 30 : 20;
        
        double attackSpeed = 1.0;
        if (mob.getAttributes().hasAttribute(Attributes.ATTACK_SPEED)) {
            AttributeInstance instance = mob.getAttribute(Attributes.ATTACK_SPEED);
            if (instance != null) {
                attackSpeed = instance.getValue();
            }
        }
        // The 0.1 floor caps the slowdown at ten times the base. It also avoids dividing by zero.
        attackSpeed = Math.max(0.1, attackSpeed);
        
        // Each full point of aggression cuts the cooldown by 30%. This assumes the level stays
        // small enough that the factor remains positive.
        double aggressionMod = 1.0 - (stateManager != null ? stateManager.getAggressionLevel() * 0.3 : 0.0);
        int cooldown = (int) Math.round(baseCooldown * (1.0 / attackSpeed) * aggressionMod);
        
        // Aplica modificador de configuração específico por tipo de mob
        if (stateManager != null) {
            try {
                double modifier = stateManager.getConfigManager()
                    .getAttackCooldownModifier(stateManager.getMobTypeKey());
                cooldown = (int) Math.round(cooldown * modifier);
            } catch (Throwable ignored) {
                // Ignora se config manager não disponível
            }
        }
        
        // The result is always at least one.
        return Math.max(1, cooldown);
    }

    /**
     * Gerencia a máquina de estados para ataque à distância (carregar arco, disparar).
     * 
     * @return Array de 2 inteiros: [novoCooldown, novoBowDrawTicks]
     */
    public static int[] handleRangedAttack(Mob mob, LivingEntity target, int attackCooldown, 
                                          int bowDrawTicks, StateManager stateManager) {
        if (mob == null || target == null) {
            return new int[]{attackCooldown, bowDrawTicks};
        }
        
        // While the cooldown is running, each call only counts it down, so a bow draw never starts
        // during it.
        if (attackCooldown > 0) {
            attackCooldown--;
            return new int[]{attackCooldown, bowDrawTicks};
        }

        // Compares the stacks by reference, so only use of the exact main-hand stack counts as
        // drawing.
        boolean holdingBow = mob.isUsingItem() && mob.getUseItem() == mob.getMainHandItem();
        boolean hasBowEquipped = mob.getMainHandItem().getItem() instanceof BowItem;
        
        if (!hasBowEquipped) {
            return new int[]{attackCooldown, bowDrawTicks};
        }

        if (holdingBow) {
            // The counter goes up before the check below. A draw started on one call fires on the
            // 15th call after it.
            bowDrawTicks++;
        }

        if (attackCooldown <= 0) {
            if (!holdingBow) {
                // Starts the draw and restarts the counter from zero.
                mob.startUsingItem(InteractionHand.MAIN_HAND);
                bowDrawTicks = 0;
            } else {
                final int NEEDED = 15;
                if (bowDrawTicks >= NEEDED) {
                    mob.stopUsingItem();
                    
                    double distanceSq = mob.distanceToSqr(target);
                    float distance = (float) Math.sqrt(distanceSq);
                    float maxRange = (float)(stateManager != null ? stateManager.getDetectionRange() : 16.0);
                    
                    // Velocidade aumenta com a distância do alvo
                    float velocityFactor = Math.max(0.1F, distance / maxRange);
                    
                    boolean fired = performRangedAttack(mob, target, distanceSq, stateManager, velocityFactor);
                    
                    // The cooldown is set only after a successful shot. A refused shot leaves it
                    // at zero, so the next call starts a new draw.
                    if (fired) {
                        attackCooldown = calculateAttackCooldown(mob, stateManager, true);
                    }
                    
                    bowDrawTicks = 0;
                }
            }
        } else {
            // Soltar arco se estiver aguardando cooldown
            if (holdingBow && bowDrawTicks >= 15) {
                mob.stopUsingItem();
                bowDrawTicks = 0;
            }
        }
        
        // The caller must store both values and pass them back on the next call.
        return new int[]{attackCooldown, bowDrawTicks};
    }
}
