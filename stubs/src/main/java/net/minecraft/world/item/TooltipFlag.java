// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false;
    TooltipFlag f_256730_ = () -> true;
    boolean m_7050_();
}
