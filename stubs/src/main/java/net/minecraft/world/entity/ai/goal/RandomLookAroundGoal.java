// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RandomLookAroundGoal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Plain: idle looking is not simulated, so it never runs. */
public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal(Mob mob) {}

    /**
     * Minecraft's version starts at random, on about 2% of checks.
     */
    @Override public boolean m_8036_() { return false; }
}
