// Stand-in for Minecraft's net.minecraft.world.level.biome.Biomes (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    private static final ResourceKey<Registry<Biome>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));
    public static final ResourceKey<Biome> f_48202_ = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("plains"));
}
