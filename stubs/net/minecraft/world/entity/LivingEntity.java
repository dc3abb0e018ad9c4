package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: an entity with health, attributes, effects,
 * equipment and an item-use state.
 * <p>
 * Movement per tick is kept small: after moving by its delta movement a grounded entity falls back to its ground
 * (gravity 0.08) and its delta movement is damped (ground friction 0.546, air 0.91), so pushes, knockbacks and jumps
 * fade out instead of carrying it away. Flying mobs and no-gravity entities only get air drag.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public int hurtTime;
    private LivingEntity lastHurtByMob;
    private float speed;
    private boolean jumping;
    private InteractionHand usedHand;
    private ItemStack useItem = ItemStack.EMPTY;
    private int swingTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = type.createAttributes();
        this.health = getMaxHealth();
        this.speed = (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    @Override
    public void tick() {
        super.tick();
        applyGroundAndDrag();
        if (jumping && onGround()) {
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(motion.x, 0.42, motion.z);
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (swingTime > 0) {
            swingTime--;
        }
        tickEffects();
    }

    private void applyGroundAndDrag() {
        Vec3 motion = getDeltaMovement();
        double dx = motion.x;
        double dy = motion.y;
        double dz = motion.z;
        if (isNoGravity() || this instanceof FlyingMob) {
            dx *= 0.91;
            dy *= 0.91;
            dz *= 0.91;
        } else {
            double ground = groundY();
            if (getY() <= ground) {
                setPosRaw(getX(), ground, getZ());
                dy = Math.max(dy, 0.0);
            } else {
                dy = (dy - 0.08) * 0.98;
            }
            double friction = onGround() ? 0.546 : 0.91;
            dx *= friction;
            dz *= friction;
        }
        setDeltaMovement(Math.abs(dx) < 0.003 ? 0 : dx, Math.abs(dy) < 0.003 ? 0 : dy, Math.abs(dz) < 0.003 ? 0 : dz);
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tickDown()) {
                it.remove();
            }
        }
    }

    // ---- health and damage ----

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public float getHealth() {
        return health;
    }

    /** Sets health within [0, max]; at 0 the entity dies and leaves the level. */
    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
        if (this.health <= 0.0F) {
            die();
        }
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    /**
     * Takes damage: lowers health, sets hurtTime, records a living attacker, posts LivingDamageEvent.Post on
     * NeoForge.EVENT_BUS, and dies at 0 health. Ignored when dead, a creative/spectator player, or hit again
     * while hurtTime still runs (the 10 ticks after a hit).
     */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || amount <= 0.0F) {
            return false;
        }
        if (this instanceof Player player && (player.isCreative() || player.isSpectator())) {
            return false;
        }
        if (hurtTime > 0) {
            return false; // still recovering from the last hit
        }
        health = Math.max(0.0F, health - amount);
        hurtTime = 10;
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this) {
            lastHurtByMob = attacker;
        }
        if (NeoForge.EVENT_BUS != null) {
            NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        }
        if (health <= 0.0F) {
            die();
        }
        return true;
    }

    /** Dies: health 0 and the entity leaves the level. */
    protected void die() {
        health = 0.0F;
        discard();
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    /** False for dead targets and creative/spectator players. */
    public boolean canAttack(LivingEntity target) {
        if (target == null || !target.isAlive()) {
            return false;
        }
        return !(target instanceof Player player && (player.isCreative() || player.isSpectator()));
    }

    // ---- attributes ----

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    /** The current walking speed (set from the movement speed attribute, and by navigation while walking). */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        if (!isAlive()) {
            return false;
        }
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(effects.values());
    }

    // ---- equipment and item use ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.EMPTY : stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    private ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Starts using the item in the hand, if there is one. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedHand = hand;
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand == null ? InteractionHand.MAIN_HAND : usedHand;
    }

    /** Starts an arm swing (lasts 6 ticks). */
    public void swing(InteractionHand hand) {
        swingTime = 6;
    }

    // ---- movement ----

    /** Knocks back away from the direction (x, z): halves the motion and pushes by strength. */
    public void knockback(double strength, double x, double z) {
        if (strength <= 0.0 || (x == 0.0 && z == 0.0)) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        double dy = onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y;
        setDeltaMovement(motion.x / 2.0 - push.x, dy, motion.z / 2.0 - push.z);
    }

    /** While set, the entity jumps (upward delta 0.42) whenever it is on the ground. */
    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** Moves to the spot unless a solid block is there. */
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        if (level().getBlockState(BlockPos.containing(x, y, z)).isSolid()) {
            return false;
        }
        setPos(x, y, z);
        setDeltaMovement(Vec3.ZERO);
        if (this instanceof Mob mob) {
            mob.getNavigation().stop();
        }
        return true;
    }

    /**
     * False when the other entity is in another level, further than 128 blocks, or when a solid block stands on
     * the line between the two eye positions (sampled every 0.2 blocks).
     */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition(1.0F);
        Vec3 to = other.getEyePosition(1.0F);
        double length = from.distanceTo(to);
        if (length > 128.0) {
            return false;
        }
        int steps = (int) Math.ceil(length / 0.2);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t,
                    from.z + (to.z - from.z) * t);
            if (level().getBlockState(pos).isSolid()) {
                return false;
            }
        }
        return true;
    }
}
