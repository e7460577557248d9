// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingAttackEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Posted by LivingEntity.hurt before any damage; cancelling it means no damage. */
public class LivingAttackEvent extends LivingEvent {
    private final DamageSource source;
    private final float amount;

    public LivingAttackEvent(LivingEntity entity, DamageSource source, float amount) { super(entity); this.source = source; this.amount = amount; }

    public DamageSource getSource() { return source; }
    public float getAmount() { return amount; }
}
