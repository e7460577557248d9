// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingDeathEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Posted by LivingEntity.die; cancelling it keeps the entity from dying. */
public class LivingDeathEvent extends LivingEvent {
    private final DamageSource source;

    public LivingDeathEvent(LivingEntity entity, DamageSource source) { super(entity); this.source = source; }

    public DamageSource getSource() { return source; }
}
