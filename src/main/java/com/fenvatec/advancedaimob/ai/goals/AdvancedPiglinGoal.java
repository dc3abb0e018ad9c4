/*
 * Drives a piglin's melee chase. canUse takes the StateManager's target and needs it alive and in
 * line of sight. Once the cooldown has run out, tick checks a player target for gold and may raise
 * the StateManager's aggression to full, then either strikes within 1.75 blocks or moves toward
 * the target. A strike takes its next cooldown from RangedAttackUtils and reports to the
 * StateManager, and stop clears the target and halts navigation.
 */
package com.fenvatec.advancedaimob.ai.goals;

import com.fenvatec.advancedaimob.ai.fsm.StateManager;
import com.fenvatec.advancedaimob.ai.utils.ParkourNavigator;
import com.fenvatec.advancedaimob.utils.MobAILogger;

import java.util.EnumSet;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Basic Piglin implementation: melee when close, and becomes fully aggressive
 * towards players carrying gold if configured.
 */
public class AdvancedPiglinGoal extends Goal {
    private final StateManager stateManager;
    private final Mob mob;
    private final MobAILogger logger;

    private LivingEntity target;
    /**
     * Counted down in tick; while it is still above zero after the decrement the whole tick is
     * skipped, movement included.
     */
    private int attackCooldown = 0;

    public AdvancedPiglinGoal(StateManager stateManager, MobAILogger logger) {
        this.stateManager = stateManager;
        this.mob = stateManager.getMob();
        this.logger = logger;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob == null || !mob.isAlive())
            return false;
        this.target = stateManager.getTarget();
        return target != null && target.isAlive() && mob.getSensing().hasLineOfSight(target);
    }

    @Override
    public void start() {
        // With zero here, the first tick decrements to -1 and acts at once.
        attackCooldown = 0;
    }

    @Override
    public void stop() {
        this.target = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (target == null || !target.isAlive())
            return;
        // Pre-decrement: a cooldown of 20 skips 19 ticks and acts on the 20th; while the piglin
        // only walks, the counter keeps falling below zero and still passes.
        if (--attackCooldown > 0)
            return;

        double dsq = mob.distanceToSqr(target);
        // Real distance in blocks, compared with the 1.75 melee reach below.
        double distance = Math.sqrt(dsq);

        // If player is carrying or wearing gold, become fully aggressive
        if (target instanceof Player player) {
            // Read on every tick that passes the cooldown; the key is built from the mob type key,
            // with true passed as the default.
            boolean hostileOnGold = stateManager.getConfigManager()
                    .getBooleanConfig("mobs." + stateManager.getMobTypeKey() + ".behavior.hostileOnGoldSteal", true);
            if (hostileOnGold) {
                boolean hasGold = false;
                try {
                    // Check player's inventory and equipment for any golden items
                    if (player.getInventory().contains(new ItemStack(Items.GOLD_INGOT))
                            || player.getInventory().contains(new ItemStack(Items.GOLD_NUGGET))
                            || player.getInventory().contains(new ItemStack(Items.GOLDEN_HELMET))
                            || player.getInventory().contains(new ItemStack(Items.GOLDEN_CHESTPLATE))
                            || player.getInventory().contains(new ItemStack(Items.GOLDEN_LEGGINGS))
                            || player.getInventory().contains(new ItemStack(Items.GOLDEN_BOOTS))
                            || player.getInventory().contains(new ItemStack(Items.GOLDEN_SWORD))
                            || player.getInventory().contains(new ItemStack(Items.GOLDEN_AXE))) {
                        hasGold = true;
                    } else {
                        // Also check equipped armor/hand slots for golden items
                        for (EquipmentSlot slot : EquipmentSlot.values()) {
                            // Equipment is matched by description id, so any item whose id
                            // contains "golden" counts, not only the listed ones.
                            ItemStack s = player.getItemBySlot(slot);
                            if (s != null && !s.isEmpty()) {
                                String desc = s.getItem().getDescriptionId().toLowerCase();
                                if (desc.contains("golden")) {
                                    hasGold = true;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // Failures while inspecting the inventory are ignored
                }

                // If the check threw, hasGold is still false and aggression is left as it was.
                if (hasGold) {
                    stateManager.setAggressionLevel(1.0);
                }
            }
        }

        // For example, a target 1.5 blocks away is struck, while at 2.0 the piglin moves instead.
        if (distance <= 1.75) { // close enough for melee
            double damage = DamageUtils.getMeleeDamage(stateManager);
            DamageUtils.performMeleeAttack(mob, target);
            
            // Set cooldown based on attack type
            attackCooldown = RangedAttackUtils.calculateAttackCooldown(mob, stateManager, false);
            
            stateManager.onAttackExecuted();
        } else {
            // Try simple parkour assist
            if (ParkourNavigator.trySimpleParkourStep(mob))
                return;
            // Reached only when no parkour step was taken this tick; speed is the movement-speed
            // attribute with a floor of 0.8.
            mob.getNavigation().moveTo(target, Math.max(0.8, mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        }
    }

}
