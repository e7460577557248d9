// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiManager (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.village.poi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// Points of interest of one level: a bell placed in it is a meeting point. No occupancy (tickets) in the stand-in.
public class PoiManager {
    public enum Occupancy { HAS_SPACE, IS_OCCUPIED, ANY }
    private final Map<BlockPos, PoiRecord> records = new LinkedHashMap<>();

    // getInRange: the points whose type passes and that lie within radius blocks of pos
    public Stream<PoiRecord> m_27181_(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, Occupancy occupancy) {
        double max = (double) radius * radius;
        return new ArrayList<>(records.values()).stream().filter(r -> type.test(r.m_218018_()) && r.m_27257_().m_123331_(pos) <= max);
    }

    public void standinBlockChanged(BlockPos pos, BlockState now) {
        // Only bells are recorded. Minecraft also records workstations, beds and other types.
        if (now.m_60713_(Blocks.f_50680_)) records.put(pos, new PoiRecord(pos, Holder.standinOf(PoiTypes.f_218061_)));
        else records.remove(pos);
    }
}
