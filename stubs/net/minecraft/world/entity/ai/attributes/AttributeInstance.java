package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: one attribute of one entity (base value, no modifiers). */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /** The current value: the base value, as the stand-in has no modifiers. */
    public double getValue() {
        return baseValue;
    }
}
