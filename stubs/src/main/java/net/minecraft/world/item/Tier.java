// Stand-in for Minecraft's net.minecraft.world.item.Tier (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

public interface Tier {
    int m_6609_();
    float m_6624_();
    float m_6631_();
    int m_6604_();
}
