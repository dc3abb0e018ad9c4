package com.fenvatec.advancedaimob.ai.horde;

import com.fenvatec.advancedaimob.config.ConfigManager;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Gerenciador de hordas
 */
public class HordeManager {
    /**
     * Horde membership lives in two maps that must agree: hordes by id, and mobToHorde from mob
     * UUID to horde id. Every add or move below updates both, and cleanupStaleReferences drops
     * mappings that no longer match.
     */
    private final ConfigManager configManager;
    private final MobAILogger logger;
    
    // Mapa de hordas por ID
    private final Map<UUID, Horde> hordes = new ConcurrentHashMap<>();
    
    // Mapa de mobs para suas hordas
    private final Map<UUID, UUID> mobToHorde = new ConcurrentHashMap<>();
    /**
     * Flank side per horde, +1 or -1. It is recorded only for hordes created in assignToHorde; any
     * other horde reads as 0 in getReinforcementTarget.
     */
    private final Map<UUID, Integer> hordeFlankSide = new ConcurrentHashMap<>();
    
    // Contador de ticks para otimização
    private int tickCounter = 0;
    
    // Limite de verificação de fusão de hordas por tick
    private static final int MERGE_CHECK_INTERVAL = 100; // Verificar fusões a cada 100 ticks
    
    public HordeManager(ConfigManager configManager, MobAILogger logger) {
        this.configManager = configManager;
        this.logger = logger;
    }
    
    /**
     * Adiciona um mob a uma horda existente ou cria uma nova
     */
    @Nullable
    public Horde assignToHorde(Mob mob) {
        if (mob == null || !mob.isAlive()) return null;
        
        // Verificar se o mob já está em uma horda
        if (mobToHorde.containsKey(mob.getUUID())) {
            // If the mapped horde was already removed, this yields null. The mapping itself is
            // dropped later by cleanupStaleReferences.
            return hordes.get(mobToHorde.get(mob.getUUID()));
        }
        
        // Encontrar horda compatível
        Horde targetHorde = findBestHordeFor(mob);
        
        // Se não encontrou horda, criar uma nova
        if (targetHorde == null) {
            targetHorde = createNewHorde();
            // Read after createNewHorde has inserted the horde, so the count includes it. The
            // first horde (count 1) gets -1, the second +1, and so on alternating.
            hordeFlankSide.put(targetHorde.getId(), hordes.size() % 2 == 0 ? 1 : -1);
            if (configManager.isDebugEnabled()) {
                logger.debug("Created new horde " + targetHorde.getId());
            }
        }
        
        // Adicionar mob à horda
        targetHorde.addMember(mob);
        mobToHorde.put(mob.getUUID(), targetHorde.getId());
        
        if (configManager.isDebugEnabled()) {
            logger.debug("Assigned " + mob.getName().getString() + " to horde " + targetHorde.getId());
        }
        
        return targetHorde;
    }
    
    /**
     * Remove um mob de sua horda
     */
    public void removeFromHorde(Mob mob) {
        if (mob == null) return;
        
        // The mapping is removed first; a mob with no mapping has nothing else to undo.
        UUID hordeId = mobToHorde.remove(mob.getUUID());
        if (hordeId == null) return;
        
        Horde horde = hordes.get(hordeId);
        if (horde != null) {
            horde.removeMember(mob);
            // An emptied horde is dropped at once rather than waiting for tick().
            if (horde.isEmpty()) {
                hordes.remove(hordeId);
            }
        }
    }

    public void flagReinforcementRequest(Mob mob, @Nullable Entity source) {
        Horde horde = getHordeForMob(mob);
        if (horde == null) return;

        // Without a source, the calling mob's own position becomes the rally point.
        Vec3 targetPos = source != null ? source.position() : mob.position();
        horde.setPendingReinforcementTarget(targetPos);
    }

    public boolean dispatchPendingReinforcements(double threshold) {
        boolean dispatched = false;
        for (Horde horde : hordes.values()) {
            if (horde == null || horde.isEmpty()) continue;
            // Fill is measured against the overworld cap even for Nether hordes. For example, 6
            // members with a cap of 12 gives 0.5, which is dispatched when threshold is 0.5 or
            // lower.
            double fill = (double) horde.size() / configManager.getMaxHordeSize();
            if (fill >= threshold) {
                horde.activateReinforcement(configManager.getUpdateIntervalTicks());
                dispatched = true;
            }
        }
        return dispatched;
    }
    
    /**
     * Atualiza todas as hordas - chamado a cada tick
     */
    public void tick() {
        tickCounter++;
        
        // Atualizar cada horda
        List<UUID> emptyHordes = new ArrayList<>();
        
        // Empty hordes are collected here and removed after the loop, not during iteration.
        for (Map.Entry<UUID, Horde> entry : hordes.entrySet()) {
            Horde horde = entry.getValue();
            if (horde == null) {
                emptyHordes.add(entry.getKey());
                continue;
            }
            
            // Limpar mobs mortos da horda
            horde.pruneMembers(mob -> mobToHorde.remove(mob.getUUID()));
            
            // Atualizar a horda
            horde.tick();
            
            // Verificar se a horda está vazia
            if (horde.isEmpty()) {
                emptyHordes.add(entry.getKey());
                continue;
            }
            
            // With debug on, each live horde's status is logged once every 100 ticks.
            if (configManager.isDebugEnabled() && tickCounter % 100 == 0) {
                logHordeStatus(horde);
            }
        }
        
        // Remover hordes vazias
        emptyHordes.forEach(hordes::remove);
        
        // Verificar fusões de hordas a cada X ticks
        if (tickCounter % MERGE_CHECK_INTERVAL == 0) {
            // Null means every horde is checked against every other.
            checkForHordeMerges(null);
        }
        
        // Limpar referências stale
        cleanupStaleReferences();
    }
    
    /**
     * Loga o status de uma horda para depuração
     */
    private void logHordeStatus(Horde horde) {
        // The leader's name is needed, so hordes without a leader are not logged.
        if (horde == null || horde.getLeader() == null) return;
        
        StringBuilder status = new StringBuilder()
            .append("Horde ").append(horde.getId())
            .append(" size=").append(horde.size())
            .append(" leader=").append(horde.getLeader().getName().getString())
            .append(" formation=").append(horde.getFormation());
        
        LivingEntity target = horde.getPrimaryTarget();
        if (target != null) {
            // Distance falls back to 0 when the horde has no center.
            double dist = horde.getCenterPosition() != null ? 
                horde.getCenterPosition().distanceTo(target.position()) : 0;
            status.append(" target=").append(target.getName().getString())
                  .append(" (").append(String.format("%.1f", dist)).append("m)");
        }
        
        logger.debug(status.toString());
    }
    
    /**
     * Obtém a horda de um mob
     */
    @Nullable
    public Horde getHordeForMob(Mob mob) {
        if (mob == null) return null;
        UUID hordeId = mobToHorde.get(mob.getUUID());
        return hordeId != null ? hordes.get(hordeId) : null;
    }
    
    /**
     * Obtém a posição alvo de reforço para um mob
     */
    @Nullable
    public Vec3 getReinforcementTarget(Mob mob) {
        Horde horde = getHordeForMob(mob);
        if (horde != null && horde.hasActiveReinforcementCall()) {
            // Hordes without a recorded side get 0.
            int flankSide = hordeFlankSide.getOrDefault(horde.getId(), 0);
            return horde.getFormationPosition(mob, flankSide);
        }
        return null;
    }
    
    /**
     * Encontra a melhor horda para um mob específico
     */
    private Horde findBestHordeFor(Mob mob) {
        // The cap comes from the joining mob's dimension, not the horde's.
        final int maxSize = isNetherMob(mob) 
            ? configManager.getMaxNetherHordeSize() 
            : configManager.getMaxHordeSize();
            
        final Vec3 mobPos = mob.position();
        
        // Candidates must have room, share the mob's level and have their center within the merge
        // distance. The highest score wins; if none qualifies this returns null and the caller
        // creates a new horde.
        return hordes.values().stream()
            .filter(Objects::nonNull)
            .filter(horde -> !horde.isFull(maxSize))
            .filter(horde -> horde.isSameLevel(mob))
            .filter(horde -> isHordeInRange(horde, mobPos, configManager.getHordeMergeDistance()))
            .max(Comparator.comparingDouble(horde -> {
                // Example: same-type leader +5, has a target +3, 4 of 10 members adds (1 - 0.4) *
                // 2 = 1.2, and distance 20 subtracts 2.0, for a total of 7.2.
                double score = 0;
                // Preferir hordas com líderes do mesmo tipo
                if (horde.getLeader() != null && 
                    horde.getLeader().getType() == mob.getType()) {
                    score += 5;
                }
                // Preferir hordas com alvos ativos
                if (horde.getPrimaryTarget() != null) {
                    score += 3;
                }
                // Preferir hordas menos cheias
                score += (1 - (double) horde.size() / maxSize) * 2;
                // Penalizar distância
                double distance = horde.distanceTo(mob);
                score -= distance * 0.1;
                return score;
            }))
            .orElse(null);
    }
    
    /**
     * Verifica se duas hordas devem ser fundidas
     */
    private boolean shouldHordesMerge(Horde horde1, Horde horde2) {
        // Both hordes need leaders, and the leaders' levels must be the same object.
        if (horde1 == null || horde2 == null || horde1 == horde2) return false;
        
        // Verificar compatibilidade
        if (horde1.getLeader() == null || 
            horde2.getLeader() == null || 
            horde1.getLeader().level() != horde2.getLeader().level()) {
            return false;
        }
        
        // Verificar distância
        double distance = horde1.getCenterPosition().distanceTo(horde2.getCenterPosition());
        if (distance > configManager.getHordeMergeDistance()) {
            return false;
        }
        
        // Verificar limite de tamanho
        int maxSize = isNetherMob(horde1.getLeader()) ? 
            configManager.getMaxNetherHordeSize() : 
            configManager.getMaxHordeSize();
        
        // The cap follows horde1's leader dimension, and the combined size must stay within it.
        // For example, 7 + 6 against a cap of 12 is refused.
        if (horde1.size() + horde2.size() > maxSize) {
            return false;
        }
        
        // Verificar alvos compatíveis
        LivingEntity target1 = horde1.getPrimaryTarget();
        // Merging is allowed when either horde has no target, or both hold the same entity.
        LivingEntity target2 = horde2.getPrimaryTarget();
        
        // Se ambas têm alvos diferentes, não fundir
        if (target1 != null && target2 != null && target1 != target2) {
            return false;
        }
        
        return true;
    }

    public Horde createNewHorde(Mob leader) {
        // Ajustar distância mínima para criar uma nova horda se necessário
        double minSeparation = 10.0; // Valor padrão
        // Without a config, the minimum separation defaults to 10.
        if (configManager != null) {
            minSeparation = configManager.getHordeMinSeparation();
        }
        
        // Se houver líder, tentar associar a uma horda próxima
        if (leader != null) {
            Vec3 leaderPos = leader.position();
            int maxSize = configManager == null ? Integer.MAX_VALUE : isNetherMob(leader)
                ? configManager.getMaxNetherHordeSize()
                : configManager.getMaxHordeSize();
            Horde nearest = null;
            double nearestDist = Double.MAX_VALUE;
            for (Horde h : hordes.values()) {
                Vec3 center = h.getCenterPosition();
                // Only hordes in the leader's level with room left can take it.
                if (center == null || !h.isSameLevel(leader) || h.isFull(maxSize)) continue;
                // Squared distances are compared, so only the nearest one is square-rooted for the
                // threshold.
                double d = center.distanceToSqr(leaderPos);
                if (d < nearestDist) {
                    nearestDist = d;
                    nearest = h;
                }
            }
            // A leader this close to an existing horde joins it as a plain member, and that horde
            // is returned. Its leader is not changed.
            if (nearest != null && Math.sqrt(nearestDist) < minSeparation) {
                nearest.addMember(leader);
                mobToHorde.put(leader.getUUID(), nearest.getId());
                return nearest;
            }
        }
        
        // Flank side is not recorded here; only assignToHorde does that.
        Horde horde = new Horde(java.util.UUID.randomUUID());
        horde.setLeader(leader);
        hordes.put(horde.getId(), horde);
        if (leader != null) {
            mobToHorde.put(leader.getUUID(), horde.getId());
        }
        return horde;
    }

    public Horde createNewHorde() {
        return createNewHorde(null);
    }
    
    /**
     * Verifica e executa fusões de hordas se necessário
     */
    public void checkForHordeMerges(@Nullable Horde targetHorde) {
        // With fewer than two hordes nothing can merge.
        if (hordes.size() < 2) return;
        
        List<Horde> hordeList = new ArrayList<>(hordes.values());
        if (targetHorde != null) {
            // The given horde goes first and is the only one paired with the others.
            hordeList.remove(targetHorde);
            hordeList.add(0, targetHorde);
        }
        
        boolean merged;
        do {
            merged = false;
            
            for (int i = 0; i < (targetHorde != null ? 1 : hordeList.size() - 1); i++) {
                Horde horde1 = hordeList.get(i);
                if (horde1 == null || horde1.isEmpty()) continue;
                
                for (int j = i + 1; j < hordeList.size(); j++) {
                    Horde horde2 = hordeList.get(j);
                    if (horde2 == null || horde2.isEmpty()) continue;
                    
                    if (shouldHordesMerge(horde1, horde2)) {
                        mergeHordes(horde1, horde2);
                        // After a merge, horde2 leaves the list and the scan restarts from the
                        // top, because indices shifted and horde1 has grown. The loop ends once a
                        // full pass finds no pair.
                        hordeList.remove(j);
                        merged = true;
                        break;
                    }
                }
                
                if (merged) break;
            }
        } while (merged && hordeList.size() > 1);
    }
    
    /**
     * Verifica se uma horda está dentro de um alcance de uma posição
     */
    private boolean isHordeInRange(Horde horde, Vec3 position, double range) {
        if (horde == null || position == null) return false;
        
        Vec3 hordeCenter = horde.getCenterPosition();
        // Squared distance is compared against range squared. A horde without a center is never in
        // range.
        return hordeCenter != null && hordeCenter.distanceToSqr(position) <= range * range;
    }
    
    /**
     * Funde duas hordas em uma
     */
    private void mergeHordes(Horde horde1, Horde horde2) {
        if (horde1 == null || horde2 == null || horde1 == horde2) return;
        
        // Adicionar todos os membros da segunda horda primeiro
        Set<Mob> membersToTransfer = new HashSet<>(horde2.getMembersSnapshot());
        
        // This iterates over a copy, so removing members from horde2 does not disturb the loop.
        // Dead members are not moved; their mappings disappear with horde2 in
        // cleanupStaleReferences.
        for (Mob mob : membersToTransfer) {
            if (mob != null && mob.isAlive()) {
                horde2.removeMember(mob);
                horde1.addMember(mob);
                mobToHorde.put(mob.getUUID(), horde1.getId());
            }
        }
        
        // Transferir o alvo principal se necessário
        if (horde1.getPrimaryTarget() == null && horde2.getPrimaryTarget() != null) {
            // horde1 keeps its own target and takes horde2's only when it has none.
            horde1.setPrimaryTarget(horde2.getPrimaryTarget());
        }
        
        // Remover a horda antiga
        hordes.remove(horde2.getId());
        
        if (configManager.isDebugEnabled()) {
            logger.debug("Merged horde " + horde2.getId() + " into horde " + horde1.getId() + 
                        ". New size: " + horde1.size());
        }
    }
    
    /**
     * Limpa referências stale de mobs que não existem mais
     */
    private void cleanupStaleReferences() {
        // Remover referências de mobs que não existem mais
        mobToHorde.entrySet().removeIf(entry -> {
            // This runs every tick and scans a horde's members for each mapping, so cost grows
            // with mappings times horde size.
            UUID mobId = entry.getKey();
            UUID hordeId = entry.getValue();
            
            // Verificar se a horda ainda existe
            if (!hordes.containsKey(hordeId)) {
                return true;
            }
            
            // Verificar se o mob ainda está na horda
            Horde horde = hordes.get(hordeId);
            // Covers the horde being removed between containsKey and get.
            if (horde != null) {
                boolean mobInHorde = horde.getMembersSnapshot().stream()
                    .anyMatch(mob -> mob != null && mob.getUUID().equals(mobId));
                return !mobInHorde;
            }
            
            return true;
        });
    }
    
    /**
     * Verifica se é um mob do Nether
     */
    private boolean isNetherMob(Mob mob) {
        // Any dimension whose key path contains "nether" counts, such as the vanilla the_nether.
        return mob.level().dimension().location().getPath().contains("nether");
    }
    
    /**
     * Obtém o gerenciador de configuração
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }
}
