package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the wither; shoots wither skulls. */
public class WitherBoss extends Monster implements RangedAttackMob {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
    }

    /** Adds a (not dangerous) wither skull moving at one block per tick toward the target's middle. */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        Vec3 aim = new Vec3(target.getX() - getX(), target.getY() + target.getBbHeight() / 2.0 - getEyeY(),
                target.getZ() - getZ());
        WitherSkull skull = new WitherSkull(level(), this, aim.normalize());
        skull.setDangerous(false);
        level().addFreshEntity(skull);
    }
}
