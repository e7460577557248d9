// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (plain, for running the mod without the game; not the real class).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** A damage type's message id with the entity that did the hit (direct) and the one behind it. */
public class DamageSource {
    private final String msgId;
    @Nullable private final Entity direct, causing;

    /**
     * The game's constructor takes a damage type, not a string.
     */
    public DamageSource(String msgId, @Nullable Entity direct, @Nullable Entity causing) {
        this.msgId = msgId; this.direct = direct; this.causing = causing;
    }

    @Nullable public Entity m_7640_() { return direct; }
    @Nullable public Entity m_7639_() { return causing; }

    /** isCreativePlayer: the cause is a player in creative mode. */
    public boolean m_19390_() { return causing instanceof Player p && p.m_7500_(); }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
