// Stand-in for Forge's net.minecraftforge.network.NetworkEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }
        /** The player who sent a server-bound message; null on the client. */
        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean handled) { packetHandled = handled; }

        /** In process the receiving side's main thread is the caller's, so the work runs now. */
        public CompletableFuture<Void> enqueueWork(Runnable r) {
            r.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
