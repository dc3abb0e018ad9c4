package net.minecraft.util;

import java.util.Random;

/** Stand-in of the host (Minecraft/NeoForge/brigadier) for NeuroMobs: the game's random number source. */
public interface RandomSource {
    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();

    /** A new source backed by java.util.Random. */
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }
        };
    }
}
