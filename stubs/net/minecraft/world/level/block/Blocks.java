package net.minecraft.world.level.block;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the vanilla blocks the stand-in knows. */
public final class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block STONE = new Block("stone", true);
    public static final Block WATER = new Block("water", false);
    public static final Block LAVA = new Block("lava", false);
    public static final Block FIRE = new Block("fire", false);
    public static final Block SOUL_FIRE = new Block("soul_fire", false);
    public static final Block CACTUS = new Block("cactus", true);

    private Blocks() {
    }
}
