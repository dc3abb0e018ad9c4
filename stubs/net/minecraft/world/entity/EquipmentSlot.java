package net.minecraft.world.entity;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the equipment slots of a living entity. */
public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY
}
