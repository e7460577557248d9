// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.FloatGoal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Plain: there is no water simulation, so it never runs. */
public class FloatGoal extends Goal {
    /**
     * Minecraft's FloatGoal also sets the JUMP flag and lets navigation float.
     */
    public FloatGoal(Mob mob) {}

    @Override public boolean m_8036_() { return false; }
}
