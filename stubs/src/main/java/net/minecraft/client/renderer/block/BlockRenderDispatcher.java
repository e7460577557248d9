// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** Every block state drawn, with the overlay it was drawn with. */
    public final List<BlockState> standinDrawnBlocks = new ArrayList<>();
    public final List<Integer> standinDrawnOverlays = new ArrayList<>();

    /**
     * Nothing is drawn and light is ignored, unlike the game, which draws the block's model.
     */
    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
        standinDrawnBlocks.add(state);
        standinDrawnOverlays.add(overlay);
        pose.standinMark("block");
    }
}
