// Stand-in for Minecraft's net.minecraft.server.level.ServerBossEvent (plain, for running the mod without the game; not the real class).
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.network.chat.Component;

public class ServerBossEvent extends net.minecraft.world.BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }
    public void m_6543_(ServerPlayer p) { if (players.add(p)) p.standinBossBars.add(this); }
    public void m_6539_(ServerPlayer p) { if (players.remove(p)) p.standinBossBars.remove(this); }
    public void m_7706_() { for (ServerPlayer p : new ArrayList<>(players)) m_6539_(p); }
    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableSet(players); }
}
