// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }
    EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();
    public boolean m_8045_() { return m_8036_(); }
    public void m_8056_() {}
    public void m_8041_() {}
    public void m_8037_() {}
    public void m_7021_(EnumSet<Flag> f) { flags = f.isEmpty() ? EnumSet.noneOf(Flag.class) : EnumSet.copyOf(f); }
}
