package com.fenvatec.advancedaimob.ai.pathfinder;

import java.util.Optional;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Pathfinder que usa a navegação do próprio mob para movê-lo
 */
public class AdvancedPathfinder {
    /**
     * Never null-checked here; a null mob makes findPathTo return empty and makes stop throw.
     */
    private final Mob mob;
    
    public AdvancedPathfinder(Mob mob) {
        this.mob = mob;
    }
    
    /**
     * Procura um caminho até um alvo específico
     * 
     * @param target O alvo para onde o mob deve se mover
     * @return Optional contendo o caminho encontrado, ou vazio se não houver caminho
     */
    public Optional<Path> findPathTo(Vec3 target) {
        // Verificar se temos valores válidos
        if (mob == null || target == null) {
            return Optional.empty();
        }
        
        // Usar o navegador padrão do Minecraft
        Path path = mob.getNavigation().createPath(target.x, target.y, target.z, 0);
        
        // createPath gives null when no path can be built. The empty Optional then makes moveTo
        // return false without touching navigation.
        return Optional.ofNullable(path);
    }
    
    /**
     * Mover-se até o alvo
     * 
     * @param target Alvo para onde o mob deve se mover
     * @param speedModifier Modificador de velocidade
     * @return true se conseguiu iniciar o movimento, false caso contrário
     */
    public boolean moveTo(Vec3 target, double speedModifier) {
        // Tentar navegar normalmente
        return findPathTo(target)
                .map(path -> mob.getNavigation().moveTo(path, speedModifier))
                .orElse(false);
    }
    
    /**
     * Interrompe o movimento atual
     */
    public void stop() {
        mob.getNavigation().stop();
    }
}
