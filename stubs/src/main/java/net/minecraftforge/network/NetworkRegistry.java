// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry (plain, for running the mod without the game; not the real class).
package net.minecraftforge.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new CopyOnWriteArrayList<>();

    /**
     * Version predicates are tested once, in the SimpleChannel constructor, not during a
     * connection handshake as in Forge.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        for (SimpleChannel c : CHANNELS)
            if (c.standinName().equals(name)) throw new IllegalArgumentException("Network channel " + name + " already registered");
        SimpleChannel c = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.add(c);
        return c;
    }

    public static List<SimpleChannel> standinChannels() { return List.copyOf(CHANNELS); }
}
