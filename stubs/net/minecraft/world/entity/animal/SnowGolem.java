package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the snow golem; throws snowballs. */
public class SnowGolem extends AbstractGolem implements RangedAttackMob {
    public SnowGolem(EntityType<? extends SnowGolem> type, Level level) {
        super(type, level);
    }

    /** Adds a snowball aimed straight at the target's chest, velocity 1.6, inaccuracy 12. */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        Snowball snowball = new Snowball(level(), this);
        snowball.shoot(target.getX() - snowball.getX(), target.getY() + target.getBbHeight() / 2.0 - snowball.getY(),
                target.getZ() - snowball.getZ(), 1.6F, 12.0F);
        level().addFreshEntity(snowball);
    }
}
