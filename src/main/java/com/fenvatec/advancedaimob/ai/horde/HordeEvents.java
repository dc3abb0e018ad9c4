/*
 * Static handlers react to mob spawn, death and hurt events to keep hordes up to date. Each event
 * is taken as a plain Object and read by reflection through its public getEntity, getSource,
 * getAmount and getSpawnReason methods. init must run first: until then hordeManager is null and
 * every handler returns at once. On spawn a mob joins a nearby horde with room or forms one with
 * unassigned neighbours. On death the mob is removed, a leader is re-elected and the horde may
 * turn on the killer. On hurt the horde retargets, alerts allies and may call reinforcements.
 * Exceptions are logged and never rethrown.
 */
package com.fenvatec.advancedaimob.ai.horde;

import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public class HordeEvents {
    // Configurações
    private static final double NEARBY_HORDE_RADIUS = 32.0;
    private static final int MAX_NEARBY_MOBS = 20;
    /**
     * Fraction of the mob's max health a single hit must exceed to call reinforcements, e.g. more
     * than 4 damage on a 20-health mob.
     */
    private static final float REINFORCEMENT_DAMAGE_THRESHOLD = 0.2f;
    /**
     * Base chance that an ally retargets the killer after a death, before it is scaled by distance
     * in onMobDeath.
     */
    private static final float ALLY_AGGRO_CHANCE = 0.7f;

    /**
     * Shared by all three handlers and set only by init; each handler treats null as not ready and
     * does nothing.
     */
    private static HordeManager hordeManager;
    /**
     * Also null before init, so every use below is null-checked.
     */
    private static MobAILogger logger;

    /**
     * Both arguments must be non-null or requireNonNull throws; calling it again replaces both
     * shared fields.
     */
    public static void init(HordeManager manager, MobAILogger logger) {
        HordeEvents.hordeManager = Objects.requireNonNull(manager, "HordeManager cannot be null");
        HordeEvents.logger = Objects.requireNonNull(logger, "Logger cannot be null");
        logger.info("HordeEvents initialized");
    }

    /**
     * Returns null if init has not run yet.
     */
    @Nullable
    public static HordeManager getHordeManager() {
        return hordeManager;
    }

    /**
     * Processa o evento de spawn de um mob para atribuição automática a hordas.
     */
    public static void onMobSpawn(Object event) {
        try {
            // Extrai a entidade do evento usando reflexão
            Object entity = null;
            try {
                // getMethod only finds public methods; any failure leaves entity null, which fails
                // the Mob check below and ends the handler quietly.
                entity = event.getClass().getMethod("getEntity").invoke(event);
            } catch (Throwable ignored) {
            }

            // The pattern variables bind mob and hordeAware for the rest of the method; mobs that
            // are not HordeAware are never grouped.
            if (hordeManager == null || !(entity instanceof Mob mob) || !(mob instanceof HordeAware hordeAware)) {
                return;
            }

            // Ignora MobSpawnEvent sem motivo de spawn
            try {
                // Matches the exact simple class name only, so event subclasses with other names
                // skip this check; a null spawn reason drops the event, and a reflection failure
                // here is ignored and processing goes on.
                if (event.getClass().getSimpleName().equals("MobSpawnEvent")) {
                    Object spawnReason = event.getClass().getMethod("getSpawnReason").invoke(event);
                    if (spawnReason == null) {
                        return;
                    }
                }
            } catch (Throwable ignored) {
            }

            if (logger != null && logger.isDebugEnabled()) {
                logger.debug("Processing spawn for mob: " + mob.getName().getString() + " at " + mob.position());
                if (mob.getTarget() != null) {
                    logger.debug("Mob already has target: " + mob.getTarget().getName().getString());
                }
            }

            // Se já está em uma horda, não faz nada
            if (hordeAware.getHorde() != null) {
                return;
            }

            // Adiciona o mob a uma horda existente próxima ou cria uma nova
            if (mob.level() == null || mob.level().isClientSide()) {
                // Horde changes are made only in server-side worlds.
                return;
            }

            // inflate grows the box by 32 blocks on each side of the mob's own bounding box.
            AABB searchArea = mob.getBoundingBox().inflate(NEARBY_HORDE_RADIUS);
            // Collects other mobs that already belong to a horde that is not yet at the configured
            // maximum size.
            List<Mob> nearbyMobs = mob.level().getEntitiesOfClass(
                    Mob.class,
                    searchArea,
                    m -> m instanceof HordeAware h &&
                            m != mob &&
                            h.getHorde() != null &&
                            !h.getHorde().isFull(hordeManager.getConfigManager().getMaxHordeSize())
            );

            // With no joinable horde nearby, unassigned mobs are gathered instead; their squared
            // distance must be under 1024 (32 blocks), which trims the box corners.
            if (nearbyMobs.isEmpty()) {
                // Se não houver hordas próximas, tenta criar uma nova
                List<Mob> potentialHordeMates = mob.level().getEntitiesOfClass(
                        Mob.class,
                        searchArea,
                        m -> m instanceof HordeAware h &&
                                m != mob &&
                                h.getHorde() == null &&
                                m.distanceToSqr(mob) < 1024
                );

                // A lone mob with no unassigned neighbours stays outside any horde; the mob itself
                // is added so the logged member count includes it, and the loop below skips it.
                if (!potentialHordeMates.isEmpty()) {
                    // Cria uma nova horda
                    potentialHordeMates.add(mob);
                    // If creation fails and returns null, the neighbours stay unassigned.
                    Horde newHorde = hordeManager.createNewHorde(mob);
                    if (newHorde != null) {
                        if (logger != null && logger.isDebugEnabled()) {
                            logger.debug("Created new horde " + newHorde.getId() + " with " + potentialHordeMates.size() + " members");
                        }

                        // Adiciona os outros mobs à nova horda
                        for (Mob mate : potentialHordeMates) {
                            if (mate != mob) {
                                // assignToHorde is not told which horde to use; the manager
                                // decides where each mate goes.
                                hordeManager.assignToHorde(mate);
                            }
                        }
                    }
                }
            } else {
                // Usa a primeira horda próxima que ainda tenha vaga
                for (Mob nearbyMob : nearbyMobs) {
                    // The cast holds because the query filter only admits HordeAware mobs.
                    Horde horde = ((HordeAware) nearbyMob).getHorde();
                    if (horde != null && !horde.isFull(hordeManager.getConfigManager().getMaxHordeSize())) {
                        if (logger != null && logger.isDebugEnabled()) {
                            logger.debug(String.format("Adding mob %s to existing horde %s",
                                    mob.getName().getString(), horde.getId()));
                        }
                        // Only proves a joinable horde is nearby; the manager picks the horde, and
                        // break stops after the first match so the mob is assigned once.
                        hordeManager.assignToHorde(mob);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (logger != null) {
                // Errors are swallowed after logging so the caller sees a normal return.
                logger.error("Error in onMobSpawn: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Processa o evento de morte de um mob para atualizar hordas.
     */
    public static void onMobDeath(Object event) {
        try {
            // Extrai a entidade do evento usando reflexão
            Object entity = null;
            try {
                entity = event.getClass().getMethod("getEntity").invoke(event);
            } catch (Throwable ignored) {
            }

            if (hordeManager == null || !(entity instanceof Mob mob) || !(mob instanceof HordeAware hordeAware)) {
                return;
            }

            // Deaths of mobs outside any horde need no update.
            Horde horde = hordeAware.getHorde();
            if (horde == null) {
                return;
            }

            if (logger != null && logger.isDebugEnabled()) {
                logger.debug(String.format("Mob %s in horde %s died at %s",
                        mob.getName().getString(), horde.getId(), mob.position()));
            }

            // Remove o mob da horda
            boolean wasLeader = mob.equals(horde.getLeader());
            // Leader status and size must be read before removeFromHorde. The old size limits
            // merge attempts to a death that drops the horde from at least the minimum to below
            // it, e.g. with minimum 3 a drop from 3 to 2 merges but 2 to 1 does not.
            int hordeSizeBefore = horde.getSize();
            hordeManager.removeFromHorde(mob);

            // Se era líder, elege um novo
            if (wasLeader && !horde.isEmpty()) {
                // Picks the living member with the smallest squared distance to the dead mob times
                // a random factor in [0.8, 1.2). At 4 vs 5 blocks (16 vs 25) the ranges 12.8–19.2
                // and 20–30 never overlap, so the nearer one wins; at 5 vs 5.5 blocks they overlap
                // and the farther one can win.
                Mob newLeader = horde.getMembers().stream()
                        .filter(Objects::nonNull)
                        .filter(LivingEntity::isAlive)
                        .min(Comparator.comparingDouble(m -> m.distanceToSqr(mob) *
                                (0.8 + 0.4 * m.getRandom().nextDouble())))
                        .orElse(null);

                // If no member is alive the old leader reference is left in place.
                if (newLeader != null) {
                    horde.setLeader(newLeader);
                    String message = String.format("New horde leader elected: %s (horde size: %d)",
                            newLeader.getName().getString(), horde.getSize());
                    if (logger != null && logger.isDebugEnabled()) {
                        logger.debug(message);
                    }
                    // Members are told the new leader's name under a message key.
                    horde.broadcastMessage("horde.new_leader", newLeader.getName().getString());

                    // Atualiza o alvo do novo líder
                    if (horde.getPrimaryTarget() != null) {
                        // The new leader takes over the horde's shared target so the attack goes
                        // on.
                        newLeader.setTarget(horde.getPrimaryTarget());
                    }
                }
            }

            // Verifica se a horda ficou muito pequena
            if (horde.getSize() < hordeManager.getConfigManager().getMinHordeSize() &&
                    horde.getSize() > 0 && hordeSizeBefore >= hordeManager.getConfigManager().getMinHordeSize()) {
                // Tenta mesclar com outras hordas próximas
                hordeManager.checkForHordeMerges(horde);
            }

            // Encontra o killer, caso exista
            LivingEntity killer = null;
            try {
                // Any failure, including a null source, leaves killer null; deaths without a
                // living killer skip targeting, alerts and reinforcements.
                Object source = event.getClass().getMethod("getSource").invoke(event);
                Object killerEntity = source.getClass().getMethod("getEntity").invoke(source);
                if (killerEntity instanceof LivingEntity le) {
                    killer = le;
                }
            } catch (Throwable ignored) {
            }

            if (killer != null) {
                // Atualiza o alvo da horda para quem matou o mob
                horde.setPrimaryTarget(killer);

                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(String.format("Horde %s (size: %d) now targeting %s after death of %s",
                            horde.getId(), horde.getSize(), killer.getName().getString(), mob.getName().getString()));
                }

                // Alerta aliados próximos
                AABB searchArea = mob.getBoundingBox().inflate(NEARBY_HORDE_RADIUS * 1.5);
                // Searches a box grown by 48 blocks for living mobs whose horde is this same
                // instance.
                List<Mob> nearbyAllies = mob.level().getEntitiesOfClass(
                        Mob.class,
                        searchArea,
                        m -> m instanceof HordeAware h &&
                                h.getHorde() == horde &&
                                m.isAlive()
                );

                // Ordena por distância
                nearbyAllies.sort(Comparator.comparingDouble(m -> m.distanceToSqr(mob)));

                // Limita o número de aliados alertados conforme o tamanho da horda
                int maxAlliesToAlert = Math.min(
                        3 + horde.getSize() / 2,
                        nearbyAllies.size()
                );

                // Only the nearest allies are alerted, up to 3 + size/2; a horde of 8 alerts at
                // most 7.
                for (int i = 0; i < maxAlliesToAlert; i++) {
                    Mob ally = nearbyAllies.get(i);

                    // Chance de avisar baseada na distância
                    float distanceFactor = 1.0f - (float) (Math.sqrt(ally.distanceToSqr(mob)) / NEARBY_HORDE_RADIUS);
                    // The chance falls with distance: 0.7 at the body, 0.525 at 16 blocks, 0.35 at
                    // 32 blocks, and lower beyond.
                    float aggroChance = ALLY_AGGRO_CHANCE * (0.5f + 0.5f * distanceFactor);

                    if (ally.getRandom().nextFloat() < aggroChance) {
                        ally.setTarget(killer);

                        if (logger != null && logger.isDebugEnabled()) {
                            logger.debug(String.format("Ally %s now targeting %s (distance: %.1f, chance: %.1f%%)",
                                    ally.getName().getString(), killer.getName().getString(),
                                    Math.sqrt(ally.distanceToSqr(mob)), aggroChance * 100));
                        }
                    }
                }

                // Se o killer for de uma categoria amigável, pode chamar reforços
                if (killer.getType().getCategory().isFriendly()) {
                    // Only killers whose category counts as friendly can trigger this. The chance
                    // grows with horde fullness: 5 of 20 members gives 0.3 + 0.7 * 0.25 = 0.475,
                    // and a full horde gives 1.0, which always passes.
                    float reinforcementChance = 0.3f + 0.7f * (horde.getSize() / (float) hordeManager.getConfigManager().getMaxHordeSize());

                    if (mob.getRandom().nextFloat() < reinforcementChance) {
                        // Reinforcement lasts between 300 and 599 ticks.
                        int durationTicks = 300 + mob.getRandom().nextInt(300);
                        horde.activateReinforcement(durationTicks);

                        if (logger != null && logger.isDebugEnabled()) {
                            logger.debug(String.format("Horde %s calling for reinforcements after death of %s (chance: %.1f%%)",
                                    horde.getId(), mob.getName().getString(), reinforcementChance * 100));
                        }

                        // Notifica os membros da horda
                        horde.broadcastMessage("horde.reinforcements_called", killer.getName().getString());
                    }
                }
            }
        } catch (Exception e) {
            if (logger != null) {
                logger.error("Error in onMobDeath: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Processa o evento de dano em um mob para coordenar a defesa da horda.
     */
    public static void onMobHurt(Object event) {
        try {
            // Extrai a entidade do evento usando reflexão
            Object entity = null;
            try {
                entity = event.getClass().getMethod("getEntity").invoke(event);
            } catch (Throwable ignored) {
            }

            if (hordeManager == null || !(entity instanceof Mob mob) || !(mob instanceof HordeAware hordeAware)) {
                return;
            }

            Horde horde = hordeAware.getHorde();
            if (horde == null) {
                return;
            }

            // Encontra o atacante
            LivingEntity attacker = null;
            try {
                Object src = event.getClass().getMethod("getSource").invoke(event);
                Object srcEntity = src.getClass().getMethod("getEntity").invoke(src);
                if (srcEntity instanceof LivingEntity le) {
                    attacker = le;
                }
            } catch (Throwable ignored) {
            }

            // Hurt without a living source entity, such as a fall, changes nothing.
            if (attacker == null) {
                return;
            }

            // Ignora se o atacante for um membro da mesma horda
            if (attacker instanceof Mob attackerMob && attackerMob instanceof HordeAware attackerHordeAware
                    && horde.equals(attackerHordeAware.getHorde())) {
                // Hits from members of the same horde do not start a response.
                return;
            }

            // Calcula a proporção de dano
            float damageAmount = 0.0f;
            try {
                // The result is unboxed to float; if the method is missing or returns another type
                // the error is swallowed and damage stays 0, so only the targeting steps below
                // take effect.
                damageAmount = (float) event.getClass().getMethod("getAmount").invoke(event);
            } catch (Throwable ignored) {
            }

            // Damage as a share of max health, e.g. 6 damage on a 20-health mob gives 0.3.
            float damageRatio = damageAmount / mob.getMaxHealth();

            if (logger != null && logger.isDebugEnabled()) {
                logger.debug(String.format("Mob %s in horde %s took %.1f damage (%.1f%%) from %s at %s",
                        mob.getName().getString(), horde.getId(), damageAmount, damageRatio * 100,
                        attacker.getName().getString(), mob.position()));
            }

            // Atualiza o alvo da horda se não tiver um alvo, se o atual estiver morto ou se um mob atacante estiver mais perto
            LivingEntity currentTarget = horde.getPrimaryTarget();
            // The shared target changes when there is none, it is dead, or a mob attacker is
            // closer than the current target; an attacker that is not a Mob never displaces a
            // living target.
            if (currentTarget == null || !currentTarget.isAlive() ||
                    (attacker instanceof Mob && mob.distanceToSqr(attacker) < mob.distanceToSqr(currentTarget))) {
                horde.setPrimaryTarget(attacker);
            }

            // Se o mob não tiver alvo, define o atacante como alvo
            if (mob.getTarget() == null || !mob.getTarget().isAlive()) {
                mob.setTarget(attacker);

                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(String.format("Mob %s now targeting %s after being attacked",
                            mob.getName().getString(), attacker.getName().getString()));
                }
            }

            // Alerta aliados próximos se o dano for significativo
            if (damageRatio > 0.05f) {
                // Ally alerts need more than 5% of max health in one hit.
                AABB searchArea = mob.getBoundingBox().inflate(NEARBY_HORDE_RADIUS);
                // Only living allies of this horde with no target at all are gathered, so busy
                // allies are not pulled away.
                List<Mob> nearbyAllies = mob.level().getEntitiesOfClass(
                        Mob.class,
                        searchArea,
                        m -> m instanceof HordeAware h &&
                                h.getHorde() == horde &&
                                m.isAlive() &&
                                m.getTarget() == null &&
                                m != mob
                );

                // Ordena por distância
                nearbyAllies.sort(Comparator.comparingDouble(m -> m.distanceToSqr(mob)));

                // Alerta mais aliados se o dano for maior
                int maxAlliesToAlert = damageRatio > 0.2f ? 5 : 3;
                // More than 20% damage alerts up to 5 of the nearest allies, otherwise up to 3.
                int alertedCount = Math.min(maxAlliesToAlert, nearbyAllies.size());

                for (int i = 0; i < alertedCount; i++) {
                    Mob ally = nearbyAllies.get(i);

                    // Chance de alertar baseada na distância e na gravidade do ataque
                    float distanceFactor = 1.0f - (float) (Math.sqrt(ally.distanceToSqr(mob)) / NEARBY_HORDE_RADIUS);
                    // Scales a 0.6 base by distance and by damage: 0.3 damage with an ally 8
                    // blocks away gives 0.6 * 0.875 * 1.1 ≈ 0.58, and 0.5 damage at the body gives
                    // 0.9.
                    float alertChance = 0.6f * (0.5f + 0.5f * distanceFactor) * (0.5f + damageRatio * 2);

                    if (ally.getRandom().nextFloat() < alertChance) {
                        ally.setTarget(attacker);

                        if (logger != null && logger.isDebugEnabled()) {
                            logger.debug(String.format("Alerted ally %s about attacker %s (distance: %.1f, chance: %.1f%%)",
                                    ally.getName().getString(), attacker.getName().getString(),
                                    Math.sqrt(ally.distanceToSqr(mob)), alertChance * 100));
                        }
                    }
                }
            }

            // Se o dano foi grande, chama reforços
            if (damageRatio > REINFORCEMENT_DAMAGE_THRESHOLD) {
                // Duration grows with damage: a 0.3 ratio gives 260 ticks; the log divides by 20
                // ticks per second.
                int durationTicks = 200 + (int) (damageRatio * 200);

                // Aumenta a duração e a agressão se o atacante for de uma categoria amigável
                if (attacker.getType().getCategory().isFriendly()) {
                    durationTicks = Math.max(durationTicks, 400);
                    // A friendly attacker extends the call to at least 400 ticks and raises
                    // aggression by 0.2, capped at 1.0.
                    horde.setAggressionLevel(Math.min(1.0, horde.getAggressionLevel() + 0.2f));
                }
                horde.activateReinforcement(durationTicks);

                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(String.format("Horde %s calling for reinforcements after %.1f%% damage from %s (duration: %ds)",
                            horde.getId(), damageRatio * 100, attacker.getName().getString(), durationTicks / 20));
                }

                // Notifica os membros da horda
                horde.broadcastMessage("horde.under_attack", attacker.getName().getString());

                // Se o dano foi muito alto, muda a formação para cunha
                if (damageRatio > 0.3f) {
                    // Only hits over 30% switch the horde to wedge formation; this sits inside the
                    // reinforcement branch, so it needs the 20% threshold too.
                    horde.setFormation(Horde.Formation.WEDGE);
                    // Membros sem alvo vivo passam a atacar o atacante
                    LivingEntity finalAttacker = attacker;
                    // attacker is reassigned earlier, so the lambda needs the effectively final
                    // copy; any member without a living target, including the hurt mob, turns on
                    // the attacker.
                    horde.getMembers().forEach(m -> {
                        if (m.getTarget() == null || !m.getTarget().isAlive()) {
                            m.setTarget(finalAttacker);
                        }
                    });
                }
            }
        } catch (Exception e) {
            if (logger != null) {
                // Logged like the other handlers so a faulty event never breaks the caller.
                logger.error("Error in onMobHurt: " + e.getMessage(), e);
            }
        }
    }
}
