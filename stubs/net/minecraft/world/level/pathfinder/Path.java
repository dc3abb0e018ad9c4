package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: a straight path. Its nodes are the blocks the
 * straight line from start to destination passes through (the start block left out, the destination block last).
 */
public class Path {
    private final List<BlockPos> nodes = new ArrayList<>();
    private final Vec3 destination;
    private int nextNodeIndex;

    public Path(Vec3 from, Vec3 destination) {
        this.destination = destination;
        BlockPos start = BlockPos.containing(from.x, from.y, from.z);
        BlockPos last = start;
        int steps = Math.max(1, (int) Math.ceil(from.distanceTo(destination) / 0.25));
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = BlockPos.containing(from.x + (destination.x - from.x) * t,
                    from.y + (destination.y - from.y) * t, from.z + (destination.z - from.z) * t);
            if (!sameBlock(pos, last)) {
                nodes.add(pos);
                last = pos;
            }
        }
        if (nodes.isEmpty()) {
            nodes.add(start);
        }
    }

    private static boolean sameBlock(BlockPos a, BlockPos b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ();
    }

    /** The next block to reach (the last one once all are passed). */
    public BlockPos getNextNodePos() {
        return nodes.get(Math.min(nextNodeIndex, nodes.size() - 1));
    }

    public int getNextNodeIndex() {
        return nextNodeIndex;
    }

    public void advance() {
        nextNodeIndex++;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public boolean isDone() {
        return nextNodeIndex >= nodes.size();
    }

    /** The destination block. */
    public BlockPos getTarget() {
        return nodes.get(nodes.size() - 1);
    }

    /** The exact destination point (stand-in member). */
    public Vec3 getDestination() {
        return destination;
    }
}
