// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        // whether the heightmap stops at this block
        public boolean standinCounts(BlockState s) {
            return switch (this) {
                case WORLD_SURFACE_WG, WORLD_SURFACE -> !s.m_60795_();
                case OCEAN_FLOOR_WG, OCEAN_FLOOR -> s.standinBlocksMotion();
                case MOTION_BLOCKING -> s.standinBlocksMotion() || s.standinIsFluid();
                case MOTION_BLOCKING_NO_LEAVES -> (s.standinBlocksMotion() || s.standinIsFluid()) && !s.standinIsLeaves();
            };
        }
    }
}
