// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);
    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    // ray clip: walks the blocks the segment passes through (every block a full cube); the first one the context counts is hit
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 a = ctx.standinFrom, b = ctx.standinTo;
        double[] o = {a.f_82479_, a.f_82480_, a.f_82481_}, d = {b.f_82479_ - o[0], b.f_82480_ - o[1], b.f_82481_ - o[2]};
        int[] p = new int[3], end = {Mth.m_14107_(b.f_82479_), Mth.m_14107_(b.f_82480_), Mth.m_14107_(b.f_82481_)}, step = new int[3];
        double[] tMax = new double[3], tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            p[i] = Mth.m_14107_(o[i]);
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(d[i]);
            tMax[i] = step[i] > 0 ? (p[i] + 1 - o[i]) * tDelta[i] : step[i] < 0 ? (o[i] - p[i]) * tDelta[i] : Double.POSITIVE_INFINITY;
        }
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            // No hit face is worked out here, while the game's result names the face the ray
            // entered through.
            if (ctx.standinHits(m_8055_(pos))) return new BlockHitResult(new Vec3(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t), pos, false);
            if (p[0] == end[0] && p[1] == end[1] && p[2] == end[2]) break;
            int i = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            p[i] += step[i];
            t = tMax[i];
            tMax[i] += tDelta[i];
        }
        return new BlockHitResult(b, new BlockPos(end[0], end[1], end[2]), true);
    }
}
