// Stand-in for Minecraft's net.minecraft.world.entity.animal.horse.AbstractHorse (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.animal.horse;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Plain: keeps tamed and saddled state; the rider drives it through its own code. */
public abstract class AbstractHorse extends net.minecraft.world.entity.animal.Animal {
    private boolean tamed, saddled;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }

    public void m_30651_(boolean b) { tamed = b; }
    public boolean m_30614_() { return tamed; }

    /** Puts a saddle on (the sound source is for the equip sound, which is not played here). */
    public void m_5853_(SoundSource source) { saddled = true; }
    public boolean m_6254_() { return saddled; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tame", tamed);
        // Minecraft stores the saddle as a SaddleItem stack, not a boolean.
        tag.m_128379_("Saddle", saddled);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        tamed = tag.m_128471_("Tame");
        saddled = tag.m_128471_("Saddle");
    }
}
