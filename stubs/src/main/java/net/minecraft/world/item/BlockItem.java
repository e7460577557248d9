// Stand-in for Minecraft's net.minecraft.world.item.BlockItem (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private static final Map<ItemLike, Item> BY_BLOCK = new ConcurrentHashMap<>();
    private final Block block;
    public BlockItem(Block block, Properties p) { super(p); this.block = block; BY_BLOCK.put(block, this); }
    public Block m_40614_() { return block; }
    /** the item made for a block (air if none) */
    static Item standinFor(ItemLike block) { return BY_BLOCK.getOrDefault(block, Items.f_41852_); }
    @Override public String m_5524_() { return standinId == null ? super.m_5524_() : "block." + standinId.m_135827_() + "." + standinId.m_135815_(); }
}
