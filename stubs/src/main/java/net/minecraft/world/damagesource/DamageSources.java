// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (plain, for running the mod without the game; not the real class).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Factory of damage sources. Sources without entities are single shared objects (the mod compares them with ==). */
public class DamageSources {
    /**
     * Static, so shared by every level; the game keeps one set per DamageSources instance.
     */
    private static final DamageSource GENERIC = new DamageSource("generic", null, null);
    private static final DamageSource MAGIC = new DamageSource("magic", null, null);
    private static final DamageSource OUT_OF_WORLD = new DamageSource("outOfWorld", null, null);

    public DamageSource m_269264_() { return GENERIC; }
    public DamageSource m_269425_() { return MAGIC; }
    public DamageSource m_269341_() { return OUT_OF_WORLD; }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player, player); }
    public DamageSource m_269104_(Entity projectile, @Nullable Entity thrower) { return new DamageSource("thrown", projectile, thrower); }
    public DamageSource m_269036_(@Nullable Entity source, @Nullable Entity attacker) {
        return new DamageSource(attacker != null && source != null ? "explosion.player" : "explosion", source, attacker);
    }
}
