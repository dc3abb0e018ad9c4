package com.fenvatec.advancedaimob.mixins;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Mixes into GoalSelector so clearGoals is callable on every selector. The shadows bind to
 * GoalSelector's own members.
 */
@Mixin(GoalSelector.class)
public abstract class GoalSelectorMixin {

    @Shadow
    public abstract void removeAllGoals(Predicate<Goal> filter);

    @Shadow
    public abstract Set<WrappedGoal> getAvailableGoals();

    /**
     * Clears all goals from this selector.
     */
    public void clearGoals() {
        // Use the shadow method to clear all goals
        this.removeAllGoals(goal -> true);
    }
}
