// Stand-in for Forge's net.minecraftforge.client.event.RegisterColorHandlersEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.color.block.BlockColor;

public class RegisterColorHandlersEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    public static class Block extends RegisterColorHandlersEvent {
        /** The tint handler registered for each block (what the block colour table holds). */
        public static final Map<net.minecraft.world.level.block.Block, BlockColor> STANDIN_BLOCK_COLORS = new LinkedHashMap<>();

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block b : blocks) STANDIN_BLOCK_COLORS.put(b, color);
        }
    }
}
