// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Plain: records where the mob wants to look (nothing turns the head). */
public class LookControl {
    protected final Mob mob;
    public double standinWantedX, standinWantedY, standinWantedZ;
    public boolean standinHasWanted;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity e, float yMax, float xMax) { m_24950_(e.m_20185_(), e.m_20188_(), e.m_20189_(), yMax, xMax); }

    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        standinWantedX = x; standinWantedY = y; standinWantedZ = z; standinHasWanted = true;
    }
}
