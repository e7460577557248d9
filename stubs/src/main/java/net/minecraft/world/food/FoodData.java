// Stand-in for Minecraft's net.minecraft.world.food.FoodData (plain, for running the mod without the game; not the real class).
package net.minecraft.world.food;

/** Plain: the food level and saturation a player has; nothing drains them. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public void m_38705_(int level) { foodLevel = level; }
    public void m_38717_(float saturation) { saturationLevel = saturation; }
}
