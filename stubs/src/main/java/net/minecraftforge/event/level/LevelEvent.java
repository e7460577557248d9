// Stand-in for Forge's net.minecraftforge.event.level.LevelEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;

public class LevelEvent extends net.minecraftforge.eventbus.api.Event {
    private final LevelAccessor level;
    public LevelEvent(LevelAccessor level) { this.level = level; }
    public LevelAccessor getLevel() { return level; }
    @Override public boolean isCancelable() { return false; }
}
