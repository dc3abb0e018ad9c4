package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: evoker fangs. After a short warm-up
 * they bite once (6 magic damage to every other living entity touching them, except their owner) and
 * vanish {@link #LIFE_TICKS} ticks later.
 */
public class EvokerFangs extends Entity {
    /** Ticks from the bite to disappearing. */
    public static final int LIFE_TICKS = 22;

    private int warmupDelayTicks = 5;
    private int lifeTicks;
    private boolean bitten;
    private LivingEntity owner;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        if (--warmupDelayTicks >= 0) {
            return;
        }
        if (!bitten) {
            bitten = true;
            for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2))) {
                if (victim.isAlive() && victim != owner) {
                    victim.hurt(level().damageSources().magic(), 6.0F);
                }
            }
        }
        if (++lifeTicks >= LIFE_TICKS) {
            discard();
        }
    }
}
