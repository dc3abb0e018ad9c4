package com.fenvatec.advancedaimob.ai.horde;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Optional hooks for mobs that take part in a horde. Only getHordeManager has to be implemented.
 */
public interface HordeAware {

    default void onJoinHorde(Horde horde) {
        // Stub - Implementar em classes específicas
    }

    default void onLeaveHorde(Horde horde) {
        // Stub - Implementar em classes específicas
    }

    default void onFormationChanged(Horde.Formation oldFormation,
                                    Horde.Formation newFormation) {
        // Stub - Implementar em classes específicas
    }

    default void onHordeTargetChanged(Mob oldTarget, Mob newTarget) {
        // Stub - Implementar em classes específicas
    }

    default boolean onReinforcementRequested(Vec3 position) {
        // Stub - Retorna true por padrão (entidades responderão aos chamados de reforço)
        return true;
    }

    // Métodos auxiliares com implementação padrão

    default Horde getHorde() {
        // Only implementers that are Mobs can be looked up. Anything else, or a null manager,
        // yields null.
        if (this instanceof Mob) {
            HordeManager manager = getHordeManager();
            return manager != null ? manager.getHordeForMob((Mob)this) : null;
        }
        return null;
    }

    HordeManager getHordeManager();
}
