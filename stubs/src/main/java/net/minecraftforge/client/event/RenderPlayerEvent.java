// Stand-in for Forge's net.minecraftforge.client.event.RenderPlayerEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;

public class RenderPlayerEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
    private final PlayerRenderer renderer;

    /**
     * Drops partialTick, which Forge's event keeps and returns from getPartialTick.
     */
    public RenderPlayerEvent(Player player, PlayerRenderer renderer, float partialTick) { super(player); this.renderer = renderer; }
    public PlayerRenderer getRenderer() { return renderer; }

    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, PlayerRenderer renderer, float partialTick) { super(player, renderer, partialTick); }
    }
    public static class Post extends RenderPlayerEvent {
        public Post(Player player, PlayerRenderer renderer, float partialTick) { super(player, renderer, partialTick); }
    }
}
