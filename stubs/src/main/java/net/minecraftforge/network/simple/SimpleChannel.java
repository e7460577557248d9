// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel (plain, for running the mod without the game; not the real class).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** In process: a message is encoded, decoded and handed to its handler on the receiving side at once. */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
    private final ResourceLocation name;
    private final String version;
    private final boolean accepted;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version.get();
        // Single player: client and server run this same build, so each side checks the other's version string.
        this.accepted = clientAccepts.test(this.version) && serverAccepts.test(this.version);
    }

    public ResourceLocation standinName() { return name; }

    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                                 Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        for (Message<?> m : messages) {
            if (m.index == index) throw new IllegalArgumentException("Message index " + index + " already used by " + m.type.getName() + " on " + name);
            if (m.type == messageType) throw new IllegalArgumentException("Message " + messageType.getName() + " already registered on " + name);
        }
        messages.add(new Message<>(index, messageType, encoder, decoder, messageConsumer));
    }

    /** The registered message classes in id order. */
    public synchronized List<Class<?>> standinMessages() {
        return messages.stream().sorted(Comparator.comparingInt(Message::index)).<Class<?>>map(Message::type).toList();
    }

    public <M> void sendToServer(M message) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || player.standinServerPlayer() == null) throw new IllegalStateException("Not connected to a server: cannot send " + message.getClass().getName());
        deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player.standinServerPlayer()));
    }

    /** To the client: single player has one, reached when it views one of the target's players. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer p : target.standinPlayers()) {
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            if (local != null && local.standinServerPlayer() == p)
                deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        // Forge compares versions in the connection handshake and refuses to connect on a
        // mismatch; this stub builds the channel anyway and throws here, on each delivery.
        if (!accepted) throw new IllegalStateException("Channel " + name + " refused: protocol version " + version + " not accepted");
        Message<M> m;
        synchronized (this) {
            m = (Message<M>) messages.stream().filter(x -> x.type == message.getClass()).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name));
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder.accept(message, buf);
        M received = m.decoder.apply(buf);
        // The handler runs synchronously on the sending thread and returns before send or
        // sendToServer does; Forge calls it later, on the receiving side's network thread.
        m.handler.accept(received, () -> context);
    }
}
