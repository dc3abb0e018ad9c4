/*
 * Has no members, and its private constructor throws, so it cannot be instantiated.
 */
package com.fenvatec.advancedaimob.mixins;

public final class MobEntityMixin {
    private MobEntityMixin() {
        throw new IllegalStateException("Utility class");
    }
}
