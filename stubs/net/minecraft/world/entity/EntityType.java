/*
 * Registers each entity kind by id in one insertion-ordered map at class load, with its factory,
 * category, size, default attributes for living kinds, and an eye height of 0.85 of its height
 * (1.62 for the player). byString looks kinds up in that map. create and spawn build instances
 * through the factory, and spawn also places and turns the new entity and adds it to the level.
 */
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the kinds of entity, with their id, factory,
 * category, size and (for living ones) default attributes, roughly vanilla 1.21 values. Living types have max
 * health, movement speed, attack damage, attack knockback and follow range; the player also has attack speed.
 */
public class EntityType<T extends Entity> {
    /** Makes a new instance of a type, e.g. a constructor reference {@code Zombie::new}. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();

    // mob(id, factory, category, width, height, max health, movement speed, attack damage, attack knockback, follow range)
    public static final EntityType<Zombie> ZOMBIE = mob("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 3, 0, 35);
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = mob("zombie_villager", ZombieVillager::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 3, 0, 35);
    public static final EntityType<Husk> HUSK = mob("husk", Husk::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 3, 0, 35);
    public static final EntityType<Drowned> DROWNED = mob("drowned", Drowned::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 3, 0, 35);
    public static final EntityType<Skeleton> SKELETON = mob("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F, 20, 0.25, 2, 0, 16);
    public static final EntityType<Stray> STRAY = mob("stray", Stray::new, MobCategory.MONSTER, 0.6F, 1.99F, 20, 0.25, 2, 0, 16);
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = mob("wither_skeleton", WitherSkeleton::new, MobCategory.MONSTER, 0.7F, 2.4F, 20, 0.25, 4, 0, 16);
    public static final EntityType<Spider> SPIDER = mob("spider", Spider::new, MobCategory.MONSTER, 1.4F, 0.9F, 16, 0.3, 2, 0, 16);
    public static final EntityType<CaveSpider> CAVE_SPIDER = mob("cave_spider", CaveSpider::new, MobCategory.MONSTER, 0.7F, 0.5F, 12, 0.3, 2, 0, 16);
    public static final EntityType<Creeper> CREEPER = mob("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F, 20, 0.25, 2, 0, 16);
    public static final EntityType<Blaze> BLAZE = mob("blaze", Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F, 20, 0.23, 6, 0, 48);
    public static final EntityType<Ghast> GHAST = mob("ghast", Ghast::new, MobCategory.MONSTER, 4.0F, 4.0F, 10, 0.7, 2, 0, 100);
    public static final EntityType<MagmaCube> MAGMA_CUBE = mob("magma_cube", MagmaCube::new, MobCategory.MONSTER, 1.04F, 1.04F, 4, 0.4, 4, 0, 16);
    public static final EntityType<EnderMan> ENDERMAN = mob("enderman", EnderMan::new, MobCategory.MONSTER, 0.6F, 2.9F, 40, 0.3, 7, 0, 64);
    public static final EntityType<Endermite> ENDERMITE = mob("endermite", Endermite::new, MobCategory.MONSTER, 0.4F, 0.3F, 8, 0.25, 2, 0, 16);
    public static final EntityType<Silverfish> SILVERFISH = mob("silverfish", Silverfish::new, MobCategory.MONSTER, 0.4F, 0.3F, 8, 0.25, 1, 0, 16);
    public static final EntityType<Guardian> GUARDIAN = mob("guardian", Guardian::new, MobCategory.MONSTER, 0.85F, 0.85F, 30, 0.5, 6, 0, 16);
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN = mob("elder_guardian", ElderGuardian::new, MobCategory.MONSTER, 1.9975F, 1.9975F, 80, 0.3, 8, 0, 16);
    public static final EntityType<Shulker> SHULKER = mob("shulker", Shulker::new, MobCategory.MONSTER, 1.0F, 1.0F, 30, 0.0, 2, 0, 16);
    public static final EntityType<Phantom> PHANTOM = mob("phantom", Phantom::new, MobCategory.MONSTER, 0.9F, 0.5F, 20, 0.7, 6, 0, 16);
    public static final EntityType<Witch> WITCH = mob("witch", Witch::new, MobCategory.MONSTER, 0.6F, 1.95F, 26, 0.25, 2, 0, 16);
    public static final EntityType<Evoker> EVOKER = mob("evoker", Evoker::new, MobCategory.MONSTER, 0.6F, 1.95F, 24, 0.5, 2, 0, 12);
    public static final EntityType<Vindicator> VINDICATOR = mob("vindicator", Vindicator::new, MobCategory.MONSTER, 0.6F, 1.95F, 24, 0.35, 5, 0, 12);
    public static final EntityType<Pillager> PILLAGER = mob("pillager", Pillager::new, MobCategory.MONSTER, 0.6F, 1.95F, 24, 0.35, 5, 0, 32);
    public static final EntityType<Vex> VEX = mob("vex", Vex::new, MobCategory.MONSTER, 0.4F, 0.8F, 14, 0.7, 4, 0, 16);
    public static final EntityType<Ravager> RAVAGER = mob("ravager", Ravager::new, MobCategory.MONSTER, 1.95F, 2.2F, 100, 0.3, 12, 1.5, 32);
    public static final EntityType<Hoglin> HOGLIN = mob("hoglin", Hoglin::new, MobCategory.MONSTER, 1.3965F, 1.4F, 40, 0.3, 6, 1.0, 16);
    public static final EntityType<Zoglin> ZOGLIN = mob("zoglin", Zoglin::new, MobCategory.MONSTER, 1.3965F, 1.4F, 40, 0.3, 6, 1.0, 16);
    public static final EntityType<Piglin> PIGLIN = mob("piglin", Piglin::new, MobCategory.MONSTER, 0.6F, 1.95F, 16, 0.35, 5, 0, 16);
    public static final EntityType<PiglinBrute> PIGLIN_BRUTE = mob("piglin_brute", PiglinBrute::new, MobCategory.MONSTER, 0.6F, 1.95F, 50, 0.35, 7, 0, 16);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = mob("zombified_piglin", ZombifiedPiglin::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 5, 0, 35);
    public static final EntityType<Llama> LLAMA = mob("llama", Llama::new, MobCategory.CREATURE, 0.9F, 1.87F, 22, 0.175, 2, 0, 40);
    public static final EntityType<SnowGolem> SNOW_GOLEM = mob("snow_golem", SnowGolem::new, MobCategory.CREATURE, 0.7F, 1.9F, 4, 0.2, 2, 0, 16);
    public static final EntityType<WitherBoss> WITHER = mob("wither", WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F, 300, 0.6, 2, 0, 40);
    public static final EntityType<EnderDragon> ENDER_DRAGON = mob("ender_dragon", EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F, 200, 0.7, 10, 0, 16);
    /**
     * Creating this type makes a ServerPlayer and needs a ServerLevel. Minecraft builds the player
     * type with no factory, so creating it there gives null.
     */
    public static final EntityType<Player> PLAYER = register(new EntityType<>("player", (type, level) -> new ServerPlayer((ServerLevel) level),
            MobCategory.MISC, 0.6F, 1.8F, 1.62F, living(20, 0.1, 1, 0, 32, true)));

    public static final EntityType<Arrow> ARROW = misc("arrow", Arrow::new, 0.5F, 0.5F);
    public static final EntityType<ThrownTrident> TRIDENT = misc("trident", ThrownTrident::new, 0.5F, 0.5F);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = misc("small_fireball", SmallFireball::new, 0.3125F, 0.3125F);
    public static final EntityType<LargeFireball> FIREBALL = misc("fireball", LargeFireball::new, 1.0F, 1.0F);
    public static final EntityType<DragonFireball> DRAGON_FIREBALL = misc("dragon_fireball", DragonFireball::new, 1.0F, 1.0F);
    public static final EntityType<WitherSkull> WITHER_SKULL = misc("wither_skull", WitherSkull::new, 0.3125F, 0.3125F);
    public static final EntityType<LlamaSpit> LLAMA_SPIT = misc("llama_spit", LlamaSpit::new, 0.25F, 0.25F);
    public static final EntityType<ShulkerBullet> SHULKER_BULLET = misc("shulker_bullet", ShulkerBullet::new, 0.3125F, 0.3125F);
    public static final EntityType<Snowball> SNOWBALL = misc("snowball", Snowball::new, 0.25F, 0.25F);
    public static final EntityType<ThrownPotion> POTION = misc("potion", ThrownPotion::new, 0.25F, 0.25F);
    public static final EntityType<EvokerFangs> EVOKER_FANGS = misc("evoker_fangs", EvokerFangs::new, 0.5F, 0.8F);

    private final String id;
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final Map<Holder<Attribute>, Double> defaultAttributes;

    private EntityType(String id, EntityFactory<T> factory, MobCategory category, float width, float height,
            float eyeHeight, Map<Holder<Attribute>, Double> defaultAttributes) {
        this.id = id;
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.defaultAttributes = defaultAttributes;
    }

    private static <T extends Entity> EntityType<T> register(EntityType<T> type) {
        // A repeated id silently replaces the earlier entry here, while Minecraft's registry
        // throws on a duplicate registration.
        BY_ID.put(type.id, type);
        return type;
    }

    private static <T extends Entity> EntityType<T> mob(String id, EntityFactory<T> factory, MobCategory category,
            float width, float height, double health, double speed, double damage, double knockback, double follow) {
        return register(new EntityType<>(id, factory, category, width, height, height * 0.85F,
                living(health, speed, damage, knockback, follow, false)));
    }

    private static <T extends Entity> EntityType<T> misc(String id, EntityFactory<T> factory, float width, float height) {
        return register(new EntityType<>(id, factory, MobCategory.MISC, width, height, height * 0.85F, Map.of()));
    }

    private static Map<Holder<Attribute>, Double> living(double health, double speed, double damage, double knockback,
            double follow, boolean attackSpeed) {
        // Only these five attributes, six for the player, are set. Minecraft's living defaults
        // also include armor, knockback resistance and others.
        Map<Holder<Attribute>, Double> map = new LinkedHashMap<>();
        map.put(Attributes.MAX_HEALTH, health);
        map.put(Attributes.MOVEMENT_SPEED, speed);
        map.put(Attributes.ATTACK_DAMAGE, damage);
        map.put(Attributes.ATTACK_KNOCKBACK, knockback);
        map.put(Attributes.FOLLOW_RANGE, follow);
        if (attackSpeed) {
            map.put(Attributes.ATTACK_SPEED, 4.0);
        }
        return map;
    }

    /** The type with that id ("zombie", "minecraft:cave_spider", "player", ...). */
    public static Optional<EntityType<?>> byString(String id) {
        // Case is folded and only the minecraft: prefix is stripped, whereas Minecraft parses the
        // id as a resource location, where uppercase letters are invalid.
        String key = id.toLowerCase(Locale.ROOT);
        if (key.startsWith("minecraft:")) {
            key = key.substring("minecraft:".length());
        }
        return Optional.ofNullable(BY_ID.get(key));
    }

    /** A new instance in the level, not yet added to it. */
    public T create(Level level) {
        return factory.create(this, level);
    }

    /** Creates one at the block (centred), runs the consumer on it, adds it to the level and returns it. */
    public T spawn(ServerLevel level, Consumer<T> beforeAdd, BlockPos pos, MobSpawnType spawnType,
            boolean alignToTop, boolean invertY) {
        // spawnType, alignToTop and invertY are ignored and no spawn setup runs. Minecraft uses
        // alignToTop and invertY to shift the height and calls finalizeSpawn on mobs.
        T entity = create(level);
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        entity.setYRot(entity.getRandom().nextFloat() * 360.0F);
        if (beforeAdd != null) {
            beforeAdd.accept(entity);
        }
        level.addFreshEntity(entity);
        return entity;
    }

    /** As the other spawn; the item stack and player (spawn egg use) change nothing here. */
    public T spawn(ServerLevel level, ItemStack stack, Player player, BlockPos pos, MobSpawnType spawnType,
            boolean alignToTop, boolean invertY) {
        // Minecraft also applies the stack's custom name and stored entity data to the new entity.
        return spawn(level, (Consumer<T>) null, pos, spawnType, alignToTop, invertY);
    }

    public MobCategory getCategory() {
        return category;
    }

    public String getDescriptionId() {
        return "entity.minecraft." + id;
    }

    /** The id, e.g. "cave_spider". */
    public String toShortString() {
        return id;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    float getEyeHeight() {
        return eyeHeight;
    }

    /** A fresh attribute map from this type's defaults. */
    AttributeMap createAttributes() {
        return new AttributeMap(defaultAttributes);
    }

    /** A readable name from the id, e.g. "Cave Spider". */
    String readableName() {
        StringBuilder name = new StringBuilder();
        for (String word : id.split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    @Override
    public String toString() {
        return id;
    }
}
