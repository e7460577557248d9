// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (plain, for running the mod without the game; not the real class).
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.SleepingTimeCheckEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public enum StandinGameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_;
    public final Set<ServerBossEvent> standinBossBars = new LinkedHashSet<>();
    public StandinGameMode standinGameMode = StandinGameMode.SURVIVAL;
    // counts server-side teleports/respawns so the client copy knows to take the new position
    public int standinTeleportCount;
    public int standinDeadTicks;
    private final String name;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;
    private BlockPos sleepingPos;
    // the motion the client moves this player by: a motion set on the server reaches it only with
    // the hurt mark (f_19864_), as the game's entity tracker sends it
    private Vec3 clientMotion = Vec3.f_82478_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        this.name = name;
        this.f_8906_ = new ServerGamePacketListenerImpl();
    }

    public String standinName() { return name; }
    public Vec3 standinClientMotion() { return clientMotion; }
    public void standinSetClientMotion(Vec3 v) { clientMotion = v; }

    /** The player moves by the client's motion, which takes the server's only when it is hurt-marked. */
    @Override
    public void standinTick() {
        if (f_19864_) { f_19864_ = false; clientMotion = m_20184_(); }
        m_20256_(clientMotion);
        super.standinTick();
        clientMotion = m_20184_();
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public PlayerAdvancements m_8960_() { return advancements; }
    public BlockPos m_8961_() { return respawnPosition; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public boolean m_7500_() { return standinGameMode == StandinGameMode.CREATIVE; }
    public boolean m_5833_() { return standinGameMode == StandinGameMode.SPECTATOR; }

    // teleportTo: within a level it moves; across levels the player changes entity lists and PlayerChangedDimensionEvent is posted
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (m_5803_()) m_6145_(true, true);
        if (m_20159_()) m_8127_();
        ServerLevel from = m_284548_();
        moveToLevel(level, x, y, z, yRot, xRot);
        if (from != level) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
    }

    private void moveToLevel(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_284548_()) {
            standinLeaveLevel();
            m_7678_(x, y, z, yRot, xRot);
            level.m_7967_(this);
        } else {
            m_7678_(x, y, z, yRot, xRot);
        }
        standinTeleportCount++;
    }

    public void standinLeaveLevel() { m_284548_().standinRemoveEntity(this); }

    // the "Respawn" button: back to life at the respawn position (or the overworld spawn), PlayerRespawnEvent
    public void standinRespawn() {
        // The bed is not checked here; the game falls back to the world spawn when the bed is
        // gone.
        ServerLevel level = respawnPosition != null ? f_8924_.m_129880_(respawnDimension) : null;
        BlockPos pos = respawnPosition;
        if (level == null) { level = f_8924_.m_129783_(); pos = level.m_220360_(); }
        standinDeadTicks = 0;
        // The same object comes back to life; the game replaces it with a new ServerPlayer.
        standinRevive();
        m_20256_(new Vec3(0, 0, 0));
        clientMotion = Vec3.f_82478_;
        moveToLevel(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0f, 0.0f);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this, false));
    }

    // lying down in a bed: SleepingTimeCheckEvent decides (ALLOW: any hour; DEFAULT: night only); the bed becomes the respawn point
    public boolean standinStartSleepInBed(BlockPos bed) {
        SleepingTimeCheckEvent check = new SleepingTimeCheckEvent(this, Optional.of(bed));
        MinecraftForge.EVENT_BUS.post(check);
        long time = m_9236_().m_46468_() % 24000L;
        boolean night = time >= 12542L && time < 23460L;
        // No nearby-monster or bed-distance checks here, unlike the game.
        if (check.getResult() == Event.Result.DENY || (check.getResult() == Event.Result.DEFAULT && !night)) return false;
        respawnDimension = m_9236_().m_46472_();
        respawnPosition = bed;
        sleepingPos = bed;
        m_20256_(new Vec3(0, 0, 0));
        clientMotion = Vec3.f_82478_;
        m_6034_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.6875, bed.m_123343_() + 0.5);
        return true;
    }

    public boolean m_5803_() { return sleepingPos != null; }
    /**
     * Only clears the bed; the game also stands the player up and posts PlayerWakeUpEvent.
     */
    public void m_6145_(boolean wakeImmediately, boolean updateLevelList) { sleepingPos = null; }
}
