/*
 * Keeps the mod's settings in a TOML file in the game's config directory, read and written through
 * a NightConfig FileConfig held in memory. The constructor first fills an in-memory table of
 * damage defaults and then either loads the existing file or writes a fresh one with default
 * values. Every getter reads a dotted key from the in-memory config and falls back to a value of
 * its own when the key is missing. Some getters try a newer key first and an older key second. The
 * damage getters check the file, then the table, then return NaN. setHordeEnabled writes the whole
 * file to disk at once.
 */
package com.fenvatec.advancedaimob.config;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Gerenciador de configuração usando NightConfig nativo do NeoForge.
 * Usa FileConfig para controle unificado.
 */
public class ConfigManager {
    
    /**
     * Resolved against the game's config directory in the constructor; only this file name is
     * used.
     */
    private static final String CONFIG_FILE = "neuromobs-config.toml";
    /**
     * Built in REPLACE mode, so each save rewrites the whole file from memory. Values changed with
     * set stay in memory only until saveConfig runs.
     */
    private final com.electronwill.nightconfig.core.file.FileConfig config;
    private final Path configPath;

    // Popular mapa de defaults para que campos exatos possam ser usados sem depender de config.getOrElse
    private final java.util.Map<String, Double> mobDamageDefaults = new java.util.HashMap<>();
    
    /**
     * The damage table is filled before loadConfig. It is never written to the file, so the damage
     * getters can use it as soon as the object exists, whatever the file holds.
     */
    public ConfigManager() {
        this.configPath = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE);
        this.config = com.electronwill.nightconfig.core.file.FileConfig.builder(this.configPath)
            .writingMode(com.electronwill.nightconfig.core.io.WritingMode.REPLACE)
            .build();
        // Preenche defaults antes de carregar
        initMobDamageDefaults();
        // Reads the file if it exists; otherwise creates it from the defaults below.
        loadConfig();
    }

    /**
     * Carrega configurações do Night Config; cria o arquivo padrão se não existir.
     */
    public void loadConfig() {
        // The defaults are written only when no file exists. Keys missing from an older existing
        // file are not added to it, so for those keys the getters' own fallbacks apply.
        if (!Files.exists(configPath)) {
            createDefaultConfig();
            config.save();
        } else {
            config.load();
        }
    }
    
    /**
     * Cria configuração padrão usando Night Config
     */
    private void createDefaultConfig() {
        // Módulos principais
        config.set("modules.individualAI", true);
        config.set("modules.hordeAI", true);
        config.set("modules.aiDirector", true);
        config.set("modules.hordeEnabled", true);
        
        // Configurações de performance
        config.set("performance.maxMobsPerTick", 20);
        // At the standard 20 ticks per second, 20 ticks is one second.
        config.set("performance.updateIntervalTicks", 20);
        config.set("performance.optimizationEnabled", true);
        config.set("performance.maxProcessingDistance", 64.0);
        
        // IA Individual - Zombie
        config.set("individualAI.zombie.dodgeChance", 0.3);
        // Several getter fallbacks differ from these values. getAggressiveness falls back to 1.0
        // for any mob type without a key, for example "creeper", while a generated file gives
        // zombie 1.5.
        config.set("individualAI.zombie.aggressiveness", 1.5);
        config.set("individualAI.zombie.reactionTime", 10.0);
        config.set("individualAI.zombie.movementSpeedMultiplier", 1.2);
        
        // IA Individual - Skeleton
        config.set("individualAI.skeleton.dodgeChance", 0.5);
        config.set("individualAI.skeleton.aggressiveness", 1.2);
        config.set("individualAI.skeleton.reactionTime", 8.0);
        config.set("individualAI.skeleton.movementSpeedMultiplier", 1.25);
        // These two skeleton keys are read only by getSkeletonRetreatDistance and
        // getSkeletonIdealDistance.
        config.set("individualAI.skeleton.retreatDistance", 5.0);
        config.set("individualAI.skeleton.idealDistance", 15.0);
        
        // IA Individual - Spider
        config.set("individualAI.spider.dodgeChance", 0.35);
        config.set("individualAI.spider.aggressiveness", 1.1);
        config.set("individualAI.spider.reactionTime", 9.0);
        config.set("individualAI.spider.movementSpeedMultiplier", 1.15);
        
        // IA de Horda
        config.set("hordeAI.maxHordeSize", 8);
        config.set("hordeAI.maxNetherHordeSize", 4);
        config.set("hordeAI.formationDistance", 3.0);
        config.set("hordeAI.cohesionStrength", 0.8);
        config.set("hordeAI.separationStrength", 1.2);
        config.set("hordeAI.alignmentStrength", 0.6);

        // Parâmetros de horda
        config.set("horde.mergeDistance", 16.0);
        config.set("horde.minSize", 3);
        config.set("horde.minSeparation", 10.0);
        config.set("horde.groupIntervalTicks", 120);
        config.set("horde.followUpdateTicks", 5);
        config.set("horde.followSpeedMultiplier", 1.8);
        // AI Director
        config.set("aiDirector.evaluationInterval", 100);
        config.set("aiDirector.reinforcementThreshold", 0.7);
        config.set("aiDirector.threatAssessmentEnabled", true);
        // Combate global
        config.set("combat.globalDodgeMultiplier", 1.0);
        // getCombatLostSightTicks falls back to 40 and getCombatRetreatDistance to 3.0. With a
        // generated file, 60 and 2.5 apply instead. Which value is used depends on whether these
        // keys exist.
        config.set("combat.counterAttackChance", 0.4);
        config.set("combat.maxEngagementRange", 16.0);
        config.set("combat.detectionRange", 32.0);
        config.set("combat.lostSightTicks", 60);
        config.set("combat.retreatDistance", 2.5);
        config.set("combat.pursuitExtension", 1.5);
    config.set("combat.dodgeDurationTicks", 12);
    config.set("combat.reengageDelayTicks", 20);
        // Debug
        config.set("debug.enableDebugLogs", false);
        config.set("debug.visualizePathfinding", false);
        config.set("debug.showHordeFormations", false);

        // ========== SEÇÕES POR MOB (movement / projectile / attack / effects) ==========
        // Movement (modo pathing)
        for (String waterMob : new String[]{"guardian","elderguardian","drowned"}) {
            // Keys take the form mobs.<name>.movement.mode, the same path getMovementMode reads.
            config.set("mobs." + waterMob + ".movement.mode", "swimmer");
        }
        for (String airMob : new String[]{"zombie","skeleton"}) {
            // Writes the same value getMovementMode already returns for any mob without this key.
            config.set("mobs." + airMob + ".movement.mode", "floater");
        }
        // Projectile speed (multiplicador base por mob)
        config.set("mobs.skeleton.projectile.speedMultiplier", 0.75);
        config.set("mobs.pillager.projectile.speedMultiplier", 1.0);
        config.set("mobs.ghast.projectile.speedMultiplier", 1.0);
        // Modificador de cooldown de ataque
        config.set("mobs.skeleton.attack.cooldownModifier", 1.3);
        // Efeitos (ex.: MiningFatigue de Elder Guardian)
        config.set("mobs.elderguardian.effect.miningFatigue.range", 8.0);
        // Wither effect no Wither Skeleton (range / chance)
        config.set("mobs.witherskeleton.effect.wither.range", 1.5);
        // A chance of 1.0 means the effect applies every time the caller tests against it.
        config.set("mobs.witherskeleton.effect.wither.chance", 1.0);
        // Poção - chance de arremessar (configurável) - witch
        config.set("mobs.witch.potion.throwChance", 0.6);
        // Phantom - distância de swoop
        config.set("mobs.phantom.effect.swoop.range", 6.0);
        // Piglin - comportamento hostil (se true tratar como hostil para combate)
        config.set("mobs.piglin.behavior.hostileOnGoldSteal", true);
    }

    /**
     * Inicializa mapa de defaults usado para mapear chaves para valores padrão.
     */
    private void initMobDamageDefaults() {
        // Zombie
        mobDamageDefaults.put("mobs.zombie.meleeDamage.easy", 3.0);
        mobDamageDefaults.put("mobs.zombie.meleeDamage.normal", 4.0);
        mobDamageDefaults.put("mobs.zombie.meleeDamage.hard", 5.0);
        // Skeleton
        mobDamageDefaults.put("mobs.skeleton.rangedDamage.easy", 4.0);
        mobDamageDefaults.put("mobs.skeleton.rangedDamage.normal", 5.0);
        mobDamageDefaults.put("mobs.skeleton.rangedDamage.hard", 6.0);
        // Spider
        mobDamageDefaults.put("mobs.spider.meleeDamage.easy", 2.0);
        mobDamageDefaults.put("mobs.spider.meleeDamage.normal", 2.0);
        mobDamageDefaults.put("mobs.spider.meleeDamage.hard", 3.0);
        // Creeper
        mobDamageDefaults.put("mobs.creeper.explosionDamage.easy", 12.0);
        mobDamageDefaults.put("mobs.creeper.explosionDamage.normal", 16.0);
        mobDamageDefaults.put("mobs.creeper.explosionDamage.hard", 20.0);
        // Blaze
        mobDamageDefaults.put("mobs.blaze.rangedDamage.easy", 4.0);
        mobDamageDefaults.put("mobs.blaze.rangedDamage.normal", 5.0);
        mobDamageDefaults.put("mobs.blaze.rangedDamage.hard", 6.0);
        // ========== MOBS AVANÇADOS ==========
        // Cave Spider
        mobDamageDefaults.put("mobs.cavespider.meleeDamage.easy", 2.0);
        mobDamageDefaults.put("mobs.cavespider.meleeDamage.normal", 2.0);
        mobDamageDefaults.put("mobs.cavespider.meleeDamage.hard", 3.0);
        // Drowned
        mobDamageDefaults.put("mobs.drowned.rangedDamage.easy", 4.0);
        mobDamageDefaults.put("mobs.drowned.rangedDamage.normal", 6.0);
        mobDamageDefaults.put("mobs.drowned.rangedDamage.hard", 8.0);
        // Guardian
        mobDamageDefaults.put("mobs.guardian.meleeDamage.easy", 2.0);
        mobDamageDefaults.put("mobs.guardian.meleeDamage.normal", 2.0);
        mobDamageDefaults.put("mobs.guardian.meleeDamage.hard", 4.0);
        // The laser values are reached through getSpecialDamage("guardian","laser",difficulty).
        mobDamageDefaults.put("mobs.guardian.laserDamage.easy", 6.0);
        mobDamageDefaults.put("mobs.guardian.laserDamage.normal", 8.0);
        mobDamageDefaults.put("mobs.guardian.laserDamage.hard", 10.0);
        // Endermite
        mobDamageDefaults.put("mobs.endermite.meleeDamage.easy", 1.0);
        mobDamageDefaults.put("mobs.endermite.meleeDamage.normal", 1.0);
        mobDamageDefaults.put("mobs.endermite.meleeDamage.hard", 2.0);
        // Wither Skeleton
        mobDamageDefaults.put("mobs.witherskeleton.meleeDamage.easy", 4.0);
        mobDamageDefaults.put("mobs.witherskeleton.meleeDamage.normal", 6.0);
        mobDamageDefaults.put("mobs.witherskeleton.meleeDamage.hard", 8.0);
        // Ghast
        mobDamageDefaults.put("mobs.ghast.rangedDamage.easy", 6.0);
        mobDamageDefaults.put("mobs.ghast.rangedDamage.normal", 8.0);
        mobDamageDefaults.put("mobs.ghast.rangedDamage.hard", 10.0);
        // Hoglin
        mobDamageDefaults.put("mobs.hoglin.meleeDamage.easy", 5.0);
        mobDamageDefaults.put("mobs.hoglin.meleeDamage.normal", 7.0);
        mobDamageDefaults.put("mobs.hoglin.meleeDamage.hard", 9.0);
        // Magma Cube
        mobDamageDefaults.put("mobs.magmacube.meleeDamage.easy", 1.0);
        mobDamageDefaults.put("mobs.magmacube.meleeDamage.normal", 2.0);
        mobDamageDefaults.put("mobs.magmacube.meleeDamage.hard", 3.0);
        // Piglin Brute
        mobDamageDefaults.put("mobs.piglinbrute.meleeDamage.easy", 5.0);
        mobDamageDefaults.put("mobs.piglinbrute.meleeDamage.normal", 8.0);
        mobDamageDefaults.put("mobs.piglinbrute.meleeDamage.hard", 10.0);
        // Zoglin
        mobDamageDefaults.put("mobs.zoglin.meleeDamage.easy", 5.0);
        mobDamageDefaults.put("mobs.zoglin.meleeDamage.normal", 8.0);
        mobDamageDefaults.put("mobs.zoglin.meleeDamage.hard", 10.0);
        // Zombified Piglin
        mobDamageDefaults.put("mobs.zombifiedpiglin.meleeDamage.easy", 1.0);
        mobDamageDefaults.put("mobs.zombifiedpiglin.meleeDamage.normal", 1.5);
        mobDamageDefaults.put("mobs.zombifiedpiglin.meleeDamage.hard", 2.0);
        // Enderman
        mobDamageDefaults.put("mobs.enderman.meleeDamage.easy", 4.0);
        mobDamageDefaults.put("mobs.enderman.meleeDamage.normal", 4.5);
        mobDamageDefaults.put("mobs.enderman.meleeDamage.hard", 5.0);
        // Piglin
        mobDamageDefaults.put("mobs.piglin.meleeDamage.easy", 1.0);
        mobDamageDefaults.put("mobs.piglin.meleeDamage.normal", 2.0);
        mobDamageDefaults.put("mobs.piglin.meleeDamage.hard", 3.0);
        // ========== DEFAULTS PADRÃO ==========
        // Husk
        mobDamageDefaults.put("mobs.husk.meleeDamage.easy", 3.0);
        mobDamageDefaults.put("mobs.husk.meleeDamage.normal", 4.0);
        mobDamageDefaults.put("mobs.husk.meleeDamage.hard", 5.0);
        // Stray
        mobDamageDefaults.put("mobs.stray.rangedDamage.easy", 4.0);
        mobDamageDefaults.put("mobs.stray.rangedDamage.normal", 5.0);
        mobDamageDefaults.put("mobs.stray.rangedDamage.hard", 6.0);
        // Vindicator
        mobDamageDefaults.put("mobs.vindicator.meleeDamage.easy", 4.0);
        mobDamageDefaults.put("mobs.vindicator.meleeDamage.normal", 6.0);
        mobDamageDefaults.put("mobs.vindicator.meleeDamage.hard", 8.0);
        // Evoker spell specialDamage (tratado como special)
        mobDamageDefaults.put("mobs.evoker.specialDamage.easy", 3.0);
        mobDamageDefaults.put("mobs.evoker.specialDamage.normal", 3.0);
        mobDamageDefaults.put("mobs.evoker.specialDamage.hard", 3.0);
        // Vex melee
        mobDamageDefaults.put("mobs.vex.meleeDamage.easy", 2.0);
        mobDamageDefaults.put("mobs.vex.meleeDamage.normal", 2.5);
        mobDamageDefaults.put("mobs.vex.meleeDamage.hard", 3.0);
        // Pillager
        mobDamageDefaults.put("mobs.pillager.rangedDamage.easy", 3.0);
        mobDamageDefaults.put("mobs.pillager.rangedDamage.normal", 4.0);
        mobDamageDefaults.put("mobs.pillager.rangedDamage.hard", 5.0);
        // Ravager
        mobDamageDefaults.put("mobs.ravager.meleeDamage.easy", 6.0);
        mobDamageDefaults.put("mobs.ravager.meleeDamage.normal", 8.0);
        mobDamageDefaults.put("mobs.ravager.meleeDamage.hard", 9.0);
        // Witch (rangedDamage)
        mobDamageDefaults.put("mobs.witch.rangedDamage.easy", 2.0);
        mobDamageDefaults.put("mobs.witch.rangedDamage.normal", 2.0);
        mobDamageDefaults.put("mobs.witch.rangedDamage.hard", 3.0);
        // Shulker (rangedDamage)
        mobDamageDefaults.put("mobs.shulker.rangedDamage.easy", 2.0);
        mobDamageDefaults.put("mobs.shulker.rangedDamage.normal", 2.0);
        mobDamageDefaults.put("mobs.shulker.rangedDamage.hard", 2.0);
        // Phantom (meleeDamage)
        mobDamageDefaults.put("mobs.phantom.meleeDamage.easy", 3.0);
        mobDamageDefaults.put("mobs.phantom.meleeDamage.normal", 5.0);
        mobDamageDefaults.put("mobs.phantom.meleeDamage.hard", 6.0);
    }

    /** Salva alterações no arquivo TOML (one-shot) */
    public void saveConfig() { config.save(); }

    // =============================================================================
    // MÉTODOS BÁSICOS UNIFICADOS COM NIGHTCONFIG
    // =============================================================================

    /** Retorna double com fallback (cast seguro). */
    private double getDoubleConfig(String key, double defaultVal) {
        // NightConfig splits the key on dots into nested tables. A number stored as an int, such
        // as 1, is returned as 1.0.
        Object val = config.get(key);
        if (val instanceof Number) return ((Number) val).doubleValue();
        // fallback se não existir no arquivo
        Object or = config.getOrElse(key, defaultVal);
        if (or instanceof Number) return ((Number) or).doubleValue();
        return defaultVal;
    }

    /** Retorna int com fallback (cast seguro). */
    private int getIntConfig(String key, int defaultVal) {
        Object val = config.get(key);
        // intValue truncates, so a value of 7.9 in the file becomes 7.
        if (val instanceof Number) return ((Number) val).intValue();
        Object or = config.getOrElse(key, defaultVal);
        if (or instanceof Number) return ((Number) or).intValue();
        return defaultVal;
    }
    
    // Getters para configurações específicas
    public boolean isModuleEnabled(String module) {
        // A missing key gives true. A value that is not a boolean makes this cast throw
        // ClassCastException, whereas getBooleanConfig returns its default in that case.
        return (Boolean) config.getOrElse("modules." + module, true);
    }
    
    public boolean isHordeEnabled() {
        // This is separate from modules.hordeAI; the two keys are read and written independently.
        return (Boolean) config.getOrElse("modules.hordeEnabled", true);
    }
    
    public void setHordeEnabled(boolean enabled) {
        // Saves at once, so the file is rewritten with the entire in-memory config, including any
        // earlier unsaved changes.
        config.set("modules.hordeEnabled", enabled);
        saveConfig();
    }
    
    public int getMaxMobsPerTick() {
        // The fallback of 10 applies only when the key is missing; a generated file holds 20.
        return getIntConfig("performance.maxMobsPerTick", 10);
    }
    
    public double getDodgeChance(String mobType) {
        // mobType becomes a key segment and must match the file's lowercase names, for example
        // "skeleton".
        return getDoubleConfig("individualAI." + mobType + ".dodgeChance", 0.3);
    }
    
    public double getAggressiveness(String mobType) {
        return getDoubleConfig("individualAI." + mobType + ".aggressiveness", 1.0);
    }

    public double getReactionTime(String mobType) {
        return getDoubleConfig("individualAI." + mobType + ".reactionTime", 10.0);
    }

    public double getMovementSpeedMultiplier(String mobType) {
        return getDoubleConfig("individualAI." + mobType + ".movementSpeedMultiplier", 1.0);
    }

    public double getSkeletonRetreatDistance() {
        return getDoubleConfig("individualAI.skeleton.retreatDistance", 5.0);
    }

    public double getSkeletonIdealDistance() {
        return getDoubleConfig("individualAI.skeleton.idealDistance", 15.0);
    }

    /**
     * The inner lookup always runs first and becomes the outer default. If the file holds only
     * hordeAI.maxHordeSize = 8, the inner call returns 8, the outer key is missing, and the result
     * is 8.
     */
    public int getMaxHordeSize() {
        // prefer horde.maxSize if present, fallback to hordeAI.maxHordeSize
        return getIntConfig("horde.maxSize", getIntConfig("hordeAI.maxHordeSize", 8));
    }

    public int getMaxNetherHordeSize() {
        // Same layering as getMaxHordeSize: horde.maxNetherSize if present, otherwise
        // hordeAI.maxNetherHordeSize, otherwise 4.
        return getIntConfig("horde.maxNetherSize", getIntConfig("hordeAI.maxNetherHordeSize", 4));
    }
    
    public double getCohesionStrength() {
        return getDoubleConfig("hordeAI.cohesionStrength", 0.8);
    }

    public double getFormationDistance() {
        // horde.formationDistance is not in the generated file, so hordeAI.formationDistance (3.0)
        // normally applies.
        return getDoubleConfig("horde.formationDistance", getDoubleConfig("hordeAI.formationDistance", 3.0));
    }
    
    public double getSeparationStrength() {
        return getDoubleConfig("hordeAI.separationStrength", 1.2);
    }
    
    public double getAlignmentStrength() {
        return getDoubleConfig("hordeAI.alignmentStrength", 0.6);
    }

    /** Distância máxima (blocos) para processar IA (gating). */
    public double getMaxProcessingDistance() {
        // Falls back to 64.0 blocks, the same value the generated file holds.
        return getDoubleConfig("performance.maxProcessingDistance", 64.0);
    }

    /** Indica se otimização global está habilitada. */
    public boolean isOptimizationEnabled() {
        // padrão true se não existir
        return (Boolean) config.getOrElse("performance.optimizationEnabled", true);
    }

    /** Intervalo (ticks) de atualização. */
    public int getUpdateIntervalTicks() {
        // 20 ticks both as the fallback and in the generated file.
        return getIntConfig("performance.updateIntervalTicks", 20);
    }

    public int getEvaluationInterval() {
        return getIntConfig("aiDirector.evaluationInterval", 100);
    }

    public double getReinforcementThreshold() {
        return getDoubleConfig("aiDirector.reinforcementThreshold", 0.7);
    }

    /** Debug habilitado via propriedades JVM/env, ou pelo arquivo */
    public boolean isDebugEnabled() {
        // The first source that is set wins: property, then environment variable, then file.
        // Boolean.parseBoolean treats anything other than "true" (in any case) as false, so the
        // property value "yes" turns debug off even when the file says true. Any exception while
        // reading a source moves on to the next one.
        try {
            String prop = System.getProperty("neuromobs.debug");
            if (prop != null) return Boolean.parseBoolean(prop);
        } catch (Throwable ignored) {}
        try {
            String env = System.getenv("NEUROMOBS_DEBUG");
            // The environment variable also accepts "1", which the property does not.
            if (env != null) return env.equalsIgnoreCase("1") || Boolean.parseBoolean(env);
        } catch (Throwable ignored) {}
        // fallback no arquivo
        return (Boolean) config.getOrElse("debug.enableDebugLogs", false);
    }

    // Getters de combate global
    public double getDetectionRange() { return getDoubleConfig("combat.detectionRange", 32.0); }
    public double getCombatPursuitExtension() { return getDoubleConfig("combat.pursuitExtension", 1.5); }
    /**
     * hordeAI.maxHordeRange is never written to the generated file, so this returns 16.0 unless a
     * user adds the key.
     */
    public double getMaxHordeRange() { return getDoubleConfig("hordeAI.maxHordeRange", 16.0); }
    /**
     * Reads the same key and fallback as getDodgeChance, so the two always agree.
     */
    public double getMeleeDodgeChance(String mobType) { return getDoubleConfig("individualAI." + mobType + ".dodgeChance", 0.3); }
    public int getCombatLostSightTicks() { return getIntConfig("combat.lostSightTicks", 40); }
    public double getCombatRetreatDistance() { return getDoubleConfig("combat.retreatDistance", 3.0); }
    /**
     * horde.activationDistance takes priority; without it horde.mergeDistance (16.0 when
     * generated) applies.
     */
    public double getHordeMergeDistance() { return getDoubleConfig("horde.activationDistance", getDoubleConfig("horde.mergeDistance", 16.0)); }
    /**
     * horde.minSize comes first, then hordeAI.minSize, then 3.
     */
    public int getMinHordeSize() { return getIntConfig("horde.minSize", getIntConfig("hordeAI.minSize", 3)); }
    /**
     * horde.joinChance and horde.retreatHpThreshold are absent from the generated file, so their
     * fallbacks of 0.4 and 0.35 apply unless a user adds them.
     */
    public double getHordeJoinChance() { return getDoubleConfig("horde.joinChance", 0.4); }
    public double getHordeRetreatHpThreshold() { return getDoubleConfig("horde.retreatHpThreshold", 0.35); }
    public int getHordeFollowUpdateTicks() { return getIntConfig("horde.followUpdateTicks", 5); }
    public double getHordeFollowSpeedMultiplier() { return getDoubleConfig("horde.followSpeedMultiplier", 1.8); }
    public int getHordeGroupInterval() { return getIntConfig("horde.groupIntervalTicks", 120); }
    public double getHordeMinSeparation() { return getDoubleConfig("horde.minSeparation", 10.0); }
    public int getCombatDodgeDurationTicks() { return getIntConfig("combat.dodgeDurationTicks", 12); }
    public int getCombatReengageDelayTicks() { return getIntConfig("combat.reengageDelayTicks", 20); }
    /** Máxima distância (blocos) para engajar um alvo. */
    public double getMaxEngagementRange() { return getDoubleConfig("combat.maxEngagementRange", 16.0); }

    /** Multiplicador global de chance de esquiva. */
    public double getGlobalDodgeMultiplier() { return getDoubleConfig("combat.globalDodgeMultiplier", 1.0); }

    /** Chance de contra-ataque. */
    public double getCounterAttackChance() { return getDoubleConfig("combat.counterAttackChance", 0.4); }

    /**
     * The key is built as mobs.<mob>.<attackType>.<difficulty>, for example
     * mobs.zombie.meleeDamage.hard. A number in the file wins; otherwise the table gives 5.0;
     * otherwise defaultVal. A non-number in the file falls through to the table, whereas
     * getDoubleConfig would return its default.
     */
    private double getMobDamageConfig(String mobTypeKey, String attackType, String difficulty, double defaultVal) {
        String key = "mobs." + mobTypeKey + "." + attackType + "." + difficulty;
        Object val = config.get(key);
        if (val instanceof Number) return ((Number) val).doubleValue();
        // tentar defaults conhecidos
        Double d = mobDamageDefaults.get(key);
        if (d != null) return d;
        return defaultVal;
    }

    /**
     * Recupera dano melee por mob/dificuldade com fallbacks internos (NaN se desconhecido).
     */
    public double getMeleeDamage(String mobTypeKey, String difficulty) {
        // An unknown mob or difficulty gives NaN. Every comparison with NaN is false, so
        // Double.isNaN is the only way to detect it.
        return getMobDamageConfig(mobTypeKey, "meleeDamage", difficulty, Double.NaN);
    }

    /**
     * Recupera dano ranged por mob/dificuldade.
     */
    public double getRangedDamage(String mobTypeKey, String difficulty) {
        // Same lookup with attack type rangedDamage; for example, skeleton hard returns 6.0 from
        // the table.
        return getMobDamageConfig(mobTypeKey, "rangedDamage", difficulty, Double.NaN);
    }

    /**
     * Recupera dano especial (ex.: explosão, laser) por mob/dificuldade.
     */
    public double getSpecialDamage(String mobTypeKey, String specialKey, String difficulty) {
        // specialKey "explosion" builds explosionDamage, so ("creeper","explosion","normal")
        // returns 16.0.
        return getMobDamageConfig(mobTypeKey, specialKey + "Damage", difficulty, Double.NaN);
    }

    /**
     * Recupera delay configurado para cooldowns de ataque por tipo e categoria.
     * @param mobTypeKey chave do mob (ex.: zombie)
     * @param isRanged se é categoria de ataque à distância
     * @return delay em ticks (default razoável se ausente)
     */
    public int getAttackCooldown(String mobTypeKey, boolean isRanged) {
        // The generated file has no rangedCooldown or meleeCooldown keys, so 30 or 20 ticks
        // applies unless a user adds them.
        String key = "mobs." + mobTypeKey + "." + (isRanged ? "rangedCooldown" : "meleeCooldown");
        return getIntConfig(key, isRanged ? 30 : 20);
    }

    /**
     * Modificador multiplicativo global para cooldown por mob (ex.: skeleton 1.3 = +30%).
     */
    public double getAttackCooldownModifier(String mobTypeKey) {
        // The generated file sets skeleton to 1.3; every other mob gets 1.0.
        return getDoubleConfig("mobs." + mobTypeKey + ".attack.cooldownModifier", 1.0);
    }

    /**
     * Multiplicador adicional de velocidade de projétil por mob (ex.: skeleton 0.75).
     */
    public double getProjectileSpeedMultiplier(String mobTypeKey) {
        return getDoubleConfig("mobs." + mobTypeKey + ".projectile.speedMultiplier", 1.0);
    }

    /**
     * Modo de movimento sugerido para o mob (swimmer|floater). Se ausente retorna "floater".
     */
    public String getMovementMode(String mobTypeKey) {
        // A value stored as a number is returned as its text form through toString, for example
        // "1".
        Object val = config.getOrElse("mobs." + mobTypeKey + ".movement.mode", "floater");
        return val != null ? val.toString() : "floater";
    }

    /** Faixa (blocos) para um efeito (ex.: miningFatigue). */
    public double getEffectRange(String mobTypeKey, String effectName, double defaultVal) {
        // The caller supplies the fallback. The generated file sets elderguardian miningFatigue to
        // 8.0 and witherskeleton wither to 1.5.
        return getDoubleConfig("mobs." + mobTypeKey + ".effect." + effectName + ".range", defaultVal);
    }

    /** Chance (0..1) de aplicar efeito (ex.: wither). */
    public double getEffectChance(String mobTypeKey, String effectName, double defaultVal) {
        // The generated file sets only mobs.witherskeleton.effect.wither.chance; every other
        // lookup returns the caller's default.
        return getDoubleConfig("mobs." + mobTypeKey + ".effect." + effectName + ".chance", defaultVal);
    }

    /** Chance (0..1) de arremessar poção. */
    public double getPotionThrowChance(String mobTypeKey) {
        // The witch entry in the generated file and the fallback are both 0.6.
        return getDoubleConfig("mobs." + mobTypeKey + ".potion.throwChance", 0.6);
    }

    /** Retorna boolean com fallback (ex.: mobs.piglin.behavior.hostileOnGoldSteal). */
    public boolean getBooleanConfig(String key, boolean defaultVal) {
        // Only a stored Boolean is returned; a string such as "true" gives defaultVal.
        Object val = config.getOrElse(key, defaultVal);
        if (val instanceof Boolean) return (Boolean) val;
        return defaultVal;
    }
}
