// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiType (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.village.poi;

public class PoiType {
}
