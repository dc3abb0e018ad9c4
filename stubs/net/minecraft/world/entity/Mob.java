package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a living entity run by goals, with a target,
 * navigation, look/move/jump controls and sensing. Attributes come from its type (see EntityType).
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation;
    private final LookControl lookControl;
    private final MoveControl moveControl;
    private final JumpControl jumpControl;
    private final Sensing sensing;
    private LivingEntity target;
    private boolean noAi;
    private boolean aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Plain anonymous navigation for every mob; the game builds it through the overridable
        // createNavigation, ground navigation by default.
        this.navigation = new PathNavigation(this, level) {
        };
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.sensing = new Sensing(this);
    }

    /** Moves, then (unless noAi) ticks target goals, goals, navigation and the move, look and jump controls. */
    @Override
    public void tick() {
        super.tick();
        if (noAi || !isAlive()) {
            return;
        }
        // Sensing is never ticked, unlike the game's server AI step, which refreshes it before the
        // target goals.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    /** Hurts a living target by this mob's attack damage (mob-attack source), with attack knockback if any. */
    public boolean doHurtTarget(Entity target) {
        if (!(target instanceof LivingEntity living)) {
            return false;
        }
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hurt = living.hurt(level().damageSources().mobAttack(this), damage);
        double knockback = getAttributeValue(Attributes.ATTACK_KNOCKBACK);
        if (hurt && knockback > 0.0) {
            double yaw = Math.toRadians(getYRot());
            living.knockback(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
        }
        return hurt;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        // Only stores it; NeoForge's Mob first posts a change-target event that can alter or
        // cancel it.
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public Sensing getSensing() {
        return sensing;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public JumpControl getJumpControl() {
        return jumpControl;
    }

    public int getMaxHeadYRot() {
        return 40;
    }

    public int getMaxHeadXRot() {
        return 40;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }
}
