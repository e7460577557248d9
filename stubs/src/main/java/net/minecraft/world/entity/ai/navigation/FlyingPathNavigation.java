// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.FlyingPathNavigation (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Plain: records its options only. */
public class FlyingPathNavigation extends PathNavigation {
    protected boolean canOpenDoors, canPassDoors;

    /**
     * Inherits the flat step, so height never changes, unlike Minecraft's.
     */
    public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }

    public void m_26440_(boolean b) { canOpenDoors = b; }
    public void m_26443_(boolean b) { canPassDoors = b; }
}
