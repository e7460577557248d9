// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Stand-in buffer source: keeps every render type a buffer was asked for. */
    class StandinRecording implements MultiBufferSource {
        public final List<RenderType> standinRequested = new ArrayList<>();
        public VertexConsumer m_6299_(RenderType type) {
            standinRequested.add(type);
            return new VertexConsumer() { public String toString() { return "buffer for " + type; } };
        }
    }
}
