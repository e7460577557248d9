// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

// The vanilla blocks the mod names (plus the bell, a village meeting point). Each has its id in standinId.
public class Blocks {
    public static final List<Block> STANDIN_ALL = new ArrayList<>();
    /**
     * Every block here is one of these six kinds and has no shape, so slabs, walls, fences, the
     * bell and the campfire all count like full solid blocks; in the game each block has its own
     * collision shape.
     */
    private static final int SOLID = 0, AIR = Properties.STANDIN_AIR, FLUID = Properties.STANDIN_FLUID | Properties.STANDIN_REPLACEABLE,
            PLANT = Properties.STANDIN_NO_COLLISION, SOFT_PLANT = PLANT | Properties.STANDIN_REPLACEABLE, LEAVES = Properties.STANDIN_LEAVES;

    public static final Block f_50016_ = reg("air", AIR);
    public static final Block f_49990_ = reg("water", FLUID);
    public static final Block f_49991_ = reg("lava", FLUID);
    public static final Block f_50752_ = reg("bedrock", SOLID);
    public static final Block f_50069_ = reg("stone", SOLID);
    public static final Block f_50493_ = reg("dirt", SOLID);
    public static final Block f_50440_ = reg("grass_block", SOLID);
    public static final Block f_49992_ = reg("sand", SOLID);
    public static final Block f_49994_ = reg("gravel", SOLID);
    public static final Block f_50034_ = reg("grass", SOFT_PLANT);
    public static final Block f_50035_ = reg("fern", SOFT_PLANT);
    public static final Block f_50359_ = reg("tall_grass", SOFT_PLANT);
    public static final Block f_50360_ = reg("large_fern", SOFT_PLANT);
    public static final Block f_50191_ = reg("vine", SOFT_PLANT);
    public static final Block f_50130_ = reg("sugar_cane", PLANT);
    public static final Block f_50114_ = reg("allium", PLANT);
    public static final Block f_50119_ = reg("pink_tulip", PLANT);
    public static final Block f_50081_ = reg("torch", PLANT);
    public static final Block f_271445_ = reg(new PinkPetalsBlock(props(PLANT)), "pink_petals");
    public static final Block f_50050_ = reg("oak_leaves", LEAVES);
    public static final Block f_50051_ = reg("spruce_leaves", LEAVES);
    public static final Block f_50052_ = reg("birch_leaves", LEAVES);
    public static final Block f_50053_ = reg("jungle_leaves", LEAVES);
    public static final Block f_50054_ = reg("acacia_leaves", LEAVES);
    public static final Block f_50055_ = reg("dark_oak_leaves", LEAVES);
    public static final Block f_220838_ = reg("mangrove_leaves", LEAVES);
    public static final Block f_271115_ = reg("cherry_leaves", LEAVES);
    public static final Block f_271326_ = reg("stripped_cherry_log", SOLID);
    public static final Block f_50441_ = reg("purpur_pillar", SOLID);
    public static final Block f_50041_ = reg("white_wool", SOLID);
    public static final Block f_50096_ = reg("magenta_wool", SOLID);
    public static final Block f_50100_ = reg("pink_wool", SOLID);
    public static final Block f_50108_ = reg("red_wool", SOLID);
    public static final Block f_50512_ = reg("pink_concrete_powder", SOLID);
    public static final Block f_50502_ = reg("brown_concrete", SOLID);
    public static final Block f_50291_ = reg("yellow_terracotta", SOLID);
    public static final Block f_50058_ = reg("glass", SOLID);
    public static final Block f_50063_ = reg("chiseled_sandstone", SOLID);
    public static final Block f_50064_ = reg("cut_sandstone", SOLID);
    public static final Block f_50613_ = reg("sandstone_wall", SOLID);
    public static final Block f_50074_ = reg("gold_block", SOLID);
    public static final Block f_50075_ = reg("iron_block", SOLID);
    public static final Block f_50090_ = reg("diamond_block", SOLID);
    public static final Block f_50268_ = reg("emerald_block", SOLID);
    public static final Block f_50077_ = reg("tnt", SOLID);
    public static final Block f_50080_ = reg("obsidian", SOLID);
    public static final Block f_50723_ = reg("crying_obsidian", SOLID);
    public static final Block f_50132_ = reg("oak_fence", SOLID);
    public static final Block f_50222_ = reg("stone_bricks", SOLID);
    public static final Block f_50609_ = reg("stone_brick_wall", SOLID);
    public static final Block f_50607_ = reg("mossy_stone_brick_wall", SOLID);
    public static final Block f_50282_ = reg("chiseled_quartz_block", SOLID);
    public static final Block f_50283_ = reg("quartz_pillar", SOLID);
    public static final Block f_50413_ = reg("quartz_slab", SOLID);
    public static final Block f_50714_ = reg("quartz_bricks", SOLID);
    public static final Block f_50375_ = reg("barrier", SOLID);
    public static final Block f_50378_ = reg("prismarine_bricks", SOLID);
    public static final Block f_50379_ = reg("dark_prismarine", SOLID);
    public static final Block f_50386_ = reg("sea_lantern", SOLID);
    public static final Block f_50453_ = reg("bone_block", SOLID);
    public static final Block f_50680_ = reg("bell", SOLID);
    public static final Block f_50682_ = reg("soul_lantern", SOLID);
    public static final Block f_50683_ = reg("campfire", SOLID);
    public static final Block f_50701_ = reg("shroomlight", SOLID);
    public static final Block f_50720_ = reg("honeycomb_block", SOLID);
    public static final Block f_50735_ = reg("polished_blackstone_bricks", SOLID);

    /**
     * Only the kind is set; map colour, sound, strength and tool needs stay unset, unlike the
     * game's blocks, which set them one by one.
     */
    private static Properties props(int kind) { Properties p = Properties.m_284310_(); p.standinKind = kind; return p; }
    private static Block reg(String path, int kind) { return reg(new Block(props(kind)), path); }
    /**
     * Blocks go only into STANDIN_ALL with their id in standinId; nothing is put into a block
     * registry, as the game's Blocks does.
     */
    private static Block reg(Block block, String path) {
        block.standinId = new ResourceLocation("minecraft", path);
        STANDIN_ALL.add(block);
        return block;
    }
}
