package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the llama; spits. */
public class Llama extends AbstractChestedHorse implements RangedAttackMob {
    public Llama(EntityType<? extends Llama> type, Level level) {
        super(type, level);
    }

    /** Adds a spit aimed straight at the lower third of the target, velocity 1.5, inaccuracy 10. */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        LlamaSpit spit = new LlamaSpit(level(), this);
        spit.shoot(target.getX() - spit.getX(), target.getY() + target.getBbHeight() / 3.0 - spit.getY(),
                target.getZ() - spit.getZ(), 1.5F, 10.0F);
        level().addFreshEntity(spit);
    }
}
