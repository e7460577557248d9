// Stand-in for Forge's net.minecraftforge.event.TickEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event;

public class TickEvent extends net.minecraftforge.eventbus.api.Event {
    public enum Phase { START, END }
    public enum Type { LEVEL, PLAYER, CLIENT, SERVER, RENDER }
    public final Type type;
    public final Phase phase;

    /**
     * Has no logical side, unlike Forge's TickEvent, which carries one in a side field.
     */
    public TickEvent(Type type, Phase phase) {
        this.type = type;
        this.phase = phase;
    }

    public boolean isCancelable() { return false; }

    public static class ServerTickEvent extends TickEvent {
        private final net.minecraft.server.MinecraftServer server;
        public ServerTickEvent(Phase phase, net.minecraft.server.MinecraftServer server) { super(Type.SERVER, phase); this.server = server; }
        public net.minecraft.server.MinecraftServer getServer() { return server; }
    }
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(Type.CLIENT, phase); }
    }
    public static class PlayerTickEvent extends TickEvent {
        public final net.minecraft.world.entity.player.Player player;
        public PlayerTickEvent(Phase phase, net.minecraft.world.entity.player.Player player) { super(Type.PLAYER, phase); this.player = player; }
    }
    public static class RenderTickEvent extends TickEvent {
        public final float renderTickTime;
        public RenderTickEvent(Phase phase, float partialTick) { super(Type.RENDER, phase); this.renderTickTime = partialTick; }
    }
}
