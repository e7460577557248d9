package com.eldeza.honkurtmemod;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base for tests that play the mod: the stand-in launch loads it once, and each test gets a new
 * world with one player ("Player") and the client attached to it.
 */
public abstract class StandinWorldTest {
    protected MinecraftServer server;
    protected ServerPlayer player;
    protected Minecraft mc;

    @BeforeEach
    void startWorld() {
        // Every test starts a fresh world, so spawned mobs and chat never carry over between
        // tests.
        Main.startWorld();
        server = Main.standinServer();
        player = server.standinPlayers().get(0);
        mc = Minecraft.m_91087_();
    }

    @AfterEach
    void stopWorld() {
        Main.stopWorld();
    }

    /** n server ticks, each followed by a client tick and a frame. */
    protected static void tick(int n) {
        Main.tick(n);
    }

    protected ServerLevel overworld() {
        return server.m_129783_();
    }

    /** Every entity of that class in the overworld. */
    protected <T extends Entity> List<T> all(Class<T> type) {
        // The filter uses isInstance, so subclasses of the given class are counted too.
        return overworld().standinEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Stands the player at a spot (through the client, as movement does) and looks at a point. */
    protected void standAndLook(double x, double y, double z, Vec3 lookAt) {
        // The client player is moved, not the server one; the tick that follows carries the
        // position to the server, as movement packets do.
        mc.f_91074_.standinMoveTo(x, y, z);
        mc.f_91074_.standinLookAt(lookAt);
        tick(1);
    }

    /** The player leaves the game and joins it again, and the client views the player once more. */
    protected void logOutAndBackIn() {
        // Detaching first closes any open screen and stops sounds before the server drops the
        // player.
        mc.standinDetach();
        server.standinLogout(player);
        tick(1);
        // The field is reassigned because tests read player, so it must name the player who just
        // logged in.
        player = server.standinLogin(player.standinName());
        mc.standinAttach(player);
        tick(1);
    }

    /** Another player joins the game (the first one stays in it), and the client views the new one from now on. */
    protected ServerPlayer joinAs(String name) {
        // The first player stays on the server; only the client switches, and player names the
        // newcomer from here on.
        mc.standinDetach();
        player = server.standinLogin(name);
        mc.standinAttach(player);
        tick(1);
        return player;
    }

    /** Adds a mob to the overworld as the game's spawners do: placed, finalized for the spawn reason, added. */
    protected <T extends Mob> T spawn(EntityType<T> type, double x, double y, double z, MobSpawnType reason) {
        return spawn(overworld(), type, x, y, z, reason);
    }

    protected <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z, MobSpawnType reason) {
        T mob = type.m_20615_(level);
        mob.m_7678_(x, y, z, 0f, 0f);
        // The mob is finalized before it is added, in the spawners' order, so whatever is decided
        // at spawn time is set before it enters the level.
        mob.m_6518_(level, level.m_6436_(mob.m_20183_()), reason, null, null);
        level.m_7967_(mob);
        return mob;
    }

    /** Every chat line the player has received, one per line, as the player reads them. */
    protected String chat() {
        // Lines are joined with newlines, so endsWith checks the last line received.
        return player.standinChat.stream().map(Component::getString).collect(Collectors.joining("\n"));
    }
}
