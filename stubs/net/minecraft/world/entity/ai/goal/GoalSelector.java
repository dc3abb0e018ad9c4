package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: runs a mob's goals by priority (lower number
 * first) and flags. Each tick: running goals whose canContinueToUse fails stop; then each free goal starts if its
 * canUse holds and every flag it needs is free or held by an interruptible running goal of a higher number (which is
 * stopped); then every running goal ticks.
 */
public class GoalSelector {
    private static final Comparator<WrappedGoal> BY_PRIORITY = Comparator.comparingInt(WrappedGoal::getPriority);

    /** Sorted by priority; equal priorities keep insertion order. */
    private final List<WrappedGoal> availableGoals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
        availableGoals.sort(BY_PRIORITY);
    }

    /** Removes (stopping first, if running) every goal the predicate accepts. */
    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (filter.test(wrapped.getGoal())) {
                wrapped.stop();
                availableGoals.remove(wrapped);
            }
        }
        lockedFlags.values().removeIf(holder -> !holder.isRunning());
    }

    public Stream<WrappedGoal> getRunningGoals() {
        return new ArrayList<>(availableGoals).stream().filter(WrappedGoal::isRunning);
    }

    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        for (WrappedGoal wrapped : goals) {
            if (wrapped.isRunning() && !wrapped.canContinueToUse()) {
                wrapped.stop();
            }
        }
        lockedFlags.values().removeIf(holder -> !holder.isRunning());

        for (WrappedGoal wrapped : goals) {
            if (wrapped.isRunning() || !availableGoals.contains(wrapped) || !flagsAvailableFor(wrapped)
                    || !wrapped.canUse()) {
                continue;
            }
            for (Goal.Flag flag : wrapped.getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null) {
                    holder.stop();
                }
                lockedFlags.put(flag, wrapped);
            }
            wrapped.start();
        }
        lockedFlags.values().removeIf(holder -> !holder.isRunning());

        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (wrapped.isRunning()) {
                wrapped.tick();
            }
        }
    }

    private boolean flagsAvailableFor(WrappedGoal candidate) {
        for (Goal.Flag flag : candidate.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(candidate)) {
                return false;
            }
        }
        return true;
    }
}
