package net.minecraft.world.item;

/**
 * Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the item kinds the mod and the
 * stand-in's mobs use.
 */
public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item ARROW = new Item("arrow");
    public static final Item BOW = new BowItem("bow");
    public static final Item CROSSBOW = new CrossbowItem("crossbow");
    /**
     * Plain Item here, though Minecraft gives trident, snowball and splash potion their own Item
     * subclasses.
     */
    public static final Item TRIDENT = new Item("trident");
    public static final Item SNOWBALL = new Item("snowball");
    public static final Item SPLASH_POTION = new Item("splash_potion");
    public static final Item GOLD_INGOT = new Item("gold_ingot");
    public static final Item GOLD_NUGGET = new Item("gold_nugget");
    public static final Item GOLDEN_HELMET = new Item("golden_helmet");
    public static final Item GOLDEN_CHESTPLATE = new Item("golden_chestplate");
    public static final Item GOLDEN_LEGGINGS = new Item("golden_leggings");
    public static final Item GOLDEN_BOOTS = new Item("golden_boots");
    public static final Item GOLDEN_SWORD = new Item("golden_sword");
    public static final Item GOLDEN_AXE = new Item("golden_axe");
    public static final Item STONE_SWORD = new Item("stone_sword");
    public static final Item IRON_SWORD = new Item("iron_sword");
    public static final Item IRON_AXE = new Item("iron_axe");

    private Items() {
    }
}
