// Stand-in for Minecraft's net.minecraft.world.level.ClipContext (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
    public final Vec3 standinFrom, standinTo;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { standinFrom = from; standinTo = to; this.block = block; this.fluid = fluid; }

    // OUTLINE hits any non-air, non-fluid block; the other modes only blocks with collision. Fluids per the fluid mode.
    public boolean standinHits(BlockState s) {
        // SOURCE_ONLY takes flowing fluid too; the game hits only sources.
        if (s.standinIsFluid()) return fluid == Fluid.WATER ? s.m_60713_(Blocks.f_49990_) : fluid != Fluid.NONE;
        return block == Block.OUTLINE ? !s.m_60795_() : s.standinBlocksMotion();
    }
}
