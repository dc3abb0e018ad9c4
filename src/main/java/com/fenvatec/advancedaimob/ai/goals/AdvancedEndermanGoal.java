package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.MobState;
import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Goal AI para Enderman - IA Agressiva quando Provocado
 * 
 * Regra Específica:
 * 1. Enderman é totalmente passivo até que uma condição específica seja atendida
 * 2. Condição: Player deve olhar diretamente na "cabeça" (região superior da hitbox em Y+2.55)
 * 3. Ao ser provocado: IA customizada de teleporte + ataque aciona
 */
public class AdvancedEndermanGoal extends Goal {
    /**
     * Passive until a player's gaze crosses the head point. It then chases, teleports and attacks.
     * It claims TARGET and MOVE but not LOOK.
     */
    private final EnderMan enderman;
    private final StateManager stateManager;
    private final MobAILogger logger;
    
    private LivingEntity targetPlayer;
    private boolean wasProvoked = false; // Já foi provocado uma vez
    /**
     * Counted down only inside canUse, so it measures canUse calls, not a fixed time.
     */
    private int cooldownTicks = 0; // Cooldown entre varreduras por jogadores olhando

    private int attackCooldown = 0;
    private int teleportCooldown = 0;
    
    // Constantes de configuração
    private static final double MAX_LOOK_DISTANCE = 64.0; // Distância máxima para verificar olhar
    /**
     * Offset from the feet (position()), not from the eyes.
     */
    private static final double HEAD_HEIGHT_OFFSET = 2.55; // Cabeça no Enderman (acima dos olhos ~2.5)
    private static final double HEAD_HITBOX_RADIUS = 0.8; // Raio da hitbox da cabeça
    /**
     * acos(0.85) is about 31.8 degrees, a wide first filter before the ray test.
     */
    private static final double MAX_LOOK_ANGLE_DOT = 0.85; // Ângulo máximo para considerar "olhando" (dot product)
    private static final double MELEE_RANGE = 2.5;
    private static final double TELEPORT_RANGE_MIN = 4.0;
    private static final double TELEPORT_RANGE_MAX = 48.0;
    private static final int TELEPORT_COOLDOWN_TICKS = 40;
    private static final int ATTACK_COOLDOWN_TICKS = 20;
    
    public AdvancedEndermanGoal(EnderMan enderman, StateManager stateManager, MobAILogger logger) {
        this.enderman = enderman;
        this.stateManager = stateManager;
        this.logger = logger;
        
        this.setFlags(EnumSet.of(Flag.TARGET, Flag.MOVE));
    }
    
    @Override
    public boolean canUse() {
        // Se já foi provocado e tem um alvo válido, continua usando
        if (wasProvoked && targetPlayer != null && targetPlayer.isAlive()) {
            // Once provoked, canUse skips the gaze scan entirely.
            return true;
        }
        
        // Se está em cooldown, não pode usar
        if (cooldownTicks > 0) {
            cooldownTicks--;
            return false;
        }
        
        // Procura por jogador que atende à condição de provocação
        Player lookingPlayer = findPlayerLookingAtHead();
        
        if (lookingPlayer != null) {
            targetPlayer = lookingPlayer;
            wasProvoked = true;
            stateManager.transitionTo(MobState.CHASING);
            
            if (logger != null) {
                logger.debug("Enderman - Player " + lookingPlayer.getName().getString() + 
                           " looked at Enderman's head - PROVOKED!");
            }
            
            // Marks the enderman as being stared at, as the vanilla stare check does.
            enderman.setBeingStaredAt();
            return true;
        }
        
        // Define cooldown para próxima varredura
        cooldownTicks = 5; // Varre a cada 5 ticks (0.25 segundos)
        return false;
    }
    
    @Override
    public boolean canContinueToUse() {
        // Continua usando enquanto foi provocado e alvo está válido
        if (!wasProvoked) return false;
        
        if (targetPlayer != null && targetPlayer.isAlive()) {
            double distance = enderman.distanceTo(targetPlayer);
            // distanceTo is in blocks, not squared.
            return distance < MAX_LOOK_DISTANCE;
        }
        
        return false;
    }
    
    @Override
    public void start() {
        if (targetPlayer != null) {
            // Define o alvo do Enderman
            enderman.setTarget(targetPlayer);
            stateManager.transitionTo(MobState.CHASING);
            
            attackCooldown = 0;
            teleportCooldown = 0;
            
            if (logger != null) {
                logger.debug("Enderman - Started aggressive behavior towards " + targetPlayer.getName().getString());
            }
        }
    }
    
    @Override
    public void stop() {
        // Não remove o alvo completamente, apenas pausa a agressividade
        cooldownTicks = 60; // Cooldown de 3 segundos antes de poder ser provocado novamente
        // Clears provocation but keeps targetPlayer and the enderman's own target. canUse then
        // needs a new gaze after 60 countdown calls.
        wasProvoked = false;
        
        if (logger != null) {
            logger.debug("Enderman - Stopped aggressive behavior");
        }
    }
    
    @Override
    public void tick() {
        if (targetPlayer == null || !wasProvoked) {
            return;
        }
        
        // Atualiza cooldowns
        if (attackCooldown > 0) attackCooldown--;
        if (teleportCooldown > 0) teleportCooldown--;
        
        // Distance in blocks. Bands: up to 2.5 melee, 2.5 to 48 chase, over 48 give up. In melee
        // range while the attack is on cooldown, no branch runs and nothing is issued that tick.
        double distance = enderman.distanceTo(targetPlayer);
        
        // Comportamento baseado na distância
        if (distance <= MELEE_RANGE && attackCooldown == 0) {
            // Ataque melee realizado diretamente - não mexemos no setTarget
            stateManager.transitionTo(MobState.ATTACKING);
            
            // Só ataca se tiver linha de visão até o alvo
            if (enderman.hasLineOfSight(targetPlayer)) {
                // The cooldown is set only when the hit is tried with line of sight, so a blocked
                // attack retries on the next tick.
                DamageUtils.performMeleeAttack(enderman, targetPlayer);
                attackCooldown = ATTACK_COOLDOWN_TICKS;
                
                if (logger != null) {
                    logger.debug("Enderman - Attacked player at distance: " + String.format("%.2f", distance));
                }
            }
            
        } else if (distance > MELEE_RANGE && distance <= TELEPORT_RANGE_MAX) {
            // Perseguição com possibilidade de teleporte
            stateManager.transitionTo(MobState.CHASING);
            // Usa navegação vanilla para perseguir o jogador
            enderman.getNavigation().moveTo(targetPlayer, 1.2);
            
            // Teleportes ocasionais para manter a assustadora IA vanilla
            if (teleportCooldown == 0) {
                // Beyond 16 blocks it always teleports once off cooldown. Between 4 and 16 there
                // is a 1-in-60 chance per tick.
                boolean shouldTeleport = distance > 16.0 || 
                                       (distance > TELEPORT_RANGE_MIN && enderman.getRandom().nextInt(60) == 0);
                
                if (shouldTeleport) {
                    teleportNearTarget();
                    // The cooldown starts even if all 20 teleport attempts fail.
                    teleportCooldown = TELEPORT_COOLDOWN_TICKS;
                }
            }
            
        } else if (distance > TELEPORT_RANGE_MAX) {
            // Perdeu completamente o alvo - volta ao comportamento passivo
            stateManager.transitionTo(MobState.IDLE);
            // With wasProvoked false, canContinueToUse returns false and stop() then sets the 60
            // scan cooldown.
            wasProvoked = false;
            targetPlayer = null;
            // Remove o alvo do Enderman
            enderman.setTarget(null);
            
            if (logger != null) {
                logger.debug("Enderman - Target too far, going passive");
            }
        }
    }
    
    /**
     * Procura por um jogador que esteja olhando especificamente na "cabeça" do Enderman
     */
    private Player findPlayerLookingAtHead() {
        // The box corners reach past 64 blocks; isPlayerLookingAtHead drops those players by
        // distance.
        AABB searchArea = enderman.getBoundingBox().inflate(MAX_LOOK_DISTANCE);
        
        for (Player player : enderman.level().getEntitiesOfClass(Player.class, searchArea)) {
            // Creative and spectator players can never provoke it.
            if (!player.isAlive() || player.isSpectator() || player.isCreative()) {
                continue;
            }
            
            if (isPlayerLookingAtHead(player)) {
                // The first match in entity-list order wins.
                return player;
            }
        }
        
        return null;
    }
    
    /**
     * Detecta quando um player olha especificamente na cabeça do Enderman.
     * 
     * ALGORITMO:
     * 1. Obtém o vetor de visão do player (getViewVector)
     * 2. Calcula o vetor da posição do player até a "cabeça" do Enderman
     * 3. Verifica se ambos os vetores estão alinhados usando dot product
     * 4. Se dot product >= MAX_LOOK_ANGLE_DOT, player está olhando provavelmente na direção da cabeça
     * 5. Confirma pela distância entre a cabeça e o ponto mais próximo do raio de visão
     */
    private boolean isPlayerLookingAtHead(Player player) {
        // Posição dos olhos do player
        Vec3 playerEyePos = player.getEyePosition(1.0F);
        
        // Posição da "cabeça" do Enderman (centro da região superior da hitbox)
        // Enderman tem altura de ~2.9 blocos, cabeça fica em Y+2.55
        Vec3 endermanHeadPos = enderman.position().add(0, HEAD_HEIGHT_OFFSET, 0);
        
        // Vetor de visão do player (normalizado)
        Vec3 playerLookVec = player.getViewVector(1.0F);
        
        // Vetor do player até a cabeça do Enderman
        Vec3 toHead = endermanHeadPos.subtract(playerEyePos);
        double distanceToHead = toHead.length();
        
        // Verifica se está dentro da distância máxima
        if (distanceToHead > MAX_LOOK_DISTANCE) {
            return false;
        }
        
        // Normaliza o vetor para comparação
        Vec3 toHeadNorm = toHead.normalize();
        
        // Dot product: 1.0 = perfeitamente alinhado, -1.0 = direções opostas
        // Quanto mais próximo de 1.0, mais o player está "olhando" na direção da cabeça
        double dotProduct = playerLookVec.dot(toHeadNorm);
        
        // Verifica se o ângulo de visão está dentro do limite
        if (dotProduct < MAX_LOOK_ANGLE_DOT) {
            return false;
        }
        
        // Verifica se o ponto do raio mais próximo da cabeça está dentro da hitbox da cabeça
        // Isso confirma que a direção do olhar realmente aponta para a cabeça do Enderman
        Vec3 closestPoint = getClosestPointOnRay(playerEyePos, playerLookVec, endermanHeadPos);
        // Perpendicular gap between the gaze ray and the head, equal to distance × sin(angle). At
        // 10 blocks, a 0.8 radius allows only about 4.6 degrees, much tighter than the dot filter.
        double distanceToRay = closestPoint.distanceTo(endermanHeadPos);
        
        boolean lookingAtHead = distanceToRay <= HEAD_HITBOX_RADIUS;
        
        if (lookingAtHead && logger != null) {
            logger.debug(String.format("Enderman - Look detected! Dot: %.3f, Distance: %.2f, RayDist: %.2f", 
                        dotProduct, distanceToHead, distanceToRay));
        }
        
        return lookingAtHead;
    }
    
    /**
     * Calcula o ponto mais próximo em uma reta (raio) a partir de um ponto dado
     */
    private Vec3 getClosestPointOnRay(Vec3 rayOrigin, Vec3 rayDirection, Vec3 point) {
        Vec3 toPoint = point.subtract(rayOrigin);
        // Equals the distance along the ray only because getViewVector is unit length.
        double projection = toPoint.dot(rayDirection);
        
        // Se a projeção é negativa, o ponto está "atrás" do raio
        if (projection < 0) {
            // A head behind the player measures from the eye. The dot check already rejects that
            // case.
            return rayOrigin;
        }
        
        return rayOrigin.add(rayDirection.scale(projection));
    }
    
    /**
     * Realiza teleporte próximo ao alvo
     */
    private void teleportNearTarget() {
        if (targetPlayer == null) return;
        
        Vec3 targetPos = targetPlayer.position();
        
        // Tenta várias posições próximas ao alvo
        for (int attempt = 0; attempt < 20; attempt++) {
            // Posição ao redor do jogador em raio de 3-10 blocos
            double distance = 3.0 + enderman.getRandom().nextDouble() * 7.0;
            // The ring radius is 3..10 blocks around the player, at a random angle.
            double angle = enderman.getRandom().nextDouble() * Math.PI * 2;
            
            double offsetX = Math.cos(angle) * distance;
            double offsetZ = Math.sin(angle) * distance;
            // nextInt(3) gives 0..2, so the vertical offset is -1..+1.
            double offsetY = -1 + enderman.getRandom().nextInt(3); // -1 a +1
            
            Vec3 teleportPos = targetPos.add(offsetX, offsetY, offsetZ);
            
            // Returns false when the spot is unusable. Up to 20 tries, stopping at the first
            // success.
            if (enderman.randomTeleport(teleportPos.x, teleportPos.y, teleportPos.z, true)) {
                if (logger != null) {
                    logger.debug(String.format("Enderman - Teleported near target (%.1f blocks away)", 
                               enderman.distanceTo(targetPlayer)));
                }
                
                // Olha para o jogador após o teleporte
                enderman.getLookControl().setLookAt(targetPlayer, 180.0F, 180.0F);
                break;
            }
        }
    }
    
    /**
     * Reseta o estado de provocação
     */
    public void resetProvocation() {
        // cooldownTicks is left as it is, so any pending scan delay still applies.
        wasProvoked = false;
        targetPlayer = null;
        enderman.setTarget(null);
        stateManager.transitionTo(MobState.IDLE);
        attackCooldown = 0;
        teleportCooldown = 0;
    }
    
    /**
     * Verifica se este goal foi provocado
     */
    public boolean isProvoked() {
        return wasProvoked;
    }
    
    /**
     * Obtém o jogador atual que provocou o Enderman
     */
    public LivingEntity getTargetPlayer() {
        return targetPlayer;
    }
}
