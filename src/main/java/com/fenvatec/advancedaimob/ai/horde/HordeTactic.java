/*
 * Lists horde tactics, each with a fixed flag for whether it needs a formation; only FOCUS_FIRE,
 * CHARGE, FLANK and RETREAT set it.
 */
package com.fenvatec.advancedaimob.ai.horde;

public enum HordeTactic {
    DEFAULT(false),
    CHASE(false),
    FOCUS_FIRE(true),
    CHARGE(true),
    FLANK(true),
    RETREAT(true),
    AMBUSH(false),
    PATROL(false),
    SEARCH_SPLIT(false);

    private final boolean requiresFormation;

    HordeTactic(boolean requiresFormation) {
        this.requiresFormation = requiresFormation;
    }

    public boolean requiresFormation() {
        return requiresFormation;
    }
}
