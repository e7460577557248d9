// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (plain, for running the mod without the game; not the real class).
package net.minecraft.server;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

// The integrated server: its levels, players and ticks. Build with a WorldSave, standinStart(),
// standinLogin(name), standinTick() per tick, standinStop(); a new server on the same WorldSave gets the world back.
public class MinecraftServer {
    // The in-memory "world save" (what the game keeps on disk), filled by standinStop().
    public static class WorldSave {
        public record SavedEntity(EntityType<?> type, CompoundTag tag) {}
        public record SavedPlayer(ResourceKey<Level> dimension, CompoundTag tag, Map<ResourceLocation, Set<String>> advancements) {}
        public static class SavedLevel {
            public final List<SavedEntity> entities = new ArrayList<>();
            public Map<String, CompoundTag> savedData = new LinkedHashMap<>();
            public Map<BlockPos, BlockState> blocks = new HashMap<>();
            public long dayTime;
        }
        public final Map<ResourceKey<Level>, SavedLevel> levels = new LinkedHashMap<>();
        public final Map<String, SavedPlayer> players = new LinkedHashMap<>();
    }

    private final WorldSave save;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private ServerAdvancementManager advancements;
    private int tickCount;
    private boolean running;

    public MinecraftServer(WorldSave save) { this.save = save; }

    public void standinStart() {
        ServerLifecycleHooks.standinSetCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        advancements = new ServerAdvancementManager();
        List<ResourceKey<Level>> keys = new ArrayList<>();
        keys.add(Level.f_46428_);
        for (ResourceLocation id : standinDataFiles("dimension").keySet()) keys.add(ResourceKey.m_135785_(Registries.f_256858_, id));
        // Only the overworld and the dimensions named by data/<ns>/dimension JSON files get a
        // level here; the game also builds the nether and the end from its default level stems.
        for (ResourceKey<Level> key : keys) levels.put(key, new ServerLevel(this, key));
        for (ServerLevel level : levels.values()) {
            WorldSave.SavedLevel sl = save.levels.get(level.m_46472_());
            if (sl == null) continue;
            level.m_8615_(sl.dayTime);
            level.standinLoadBlocks(sl.blocks);
            level.m_8895_().standinLoad(sl.savedData);
            for (WorldSave.SavedEntity se : sl.entities) {
                Entity e = se.type().m_20615_(level);
                if (e == null) continue;
                e.load(se.tag()); // UUID, position, name... then the entity's own m_7378_
                level.m_7967_(e);
            }
            for (WorldSave.SavedEntity se : sl.entities) { // passengers get back on their vehicles
                Entity rider = se.tag().m_128403_("Vehicle") ? level.m_8791_(se.tag().m_128342_("UUID")) : null;
                Entity vehicle = rider == null ? null : level.m_8791_(se.tag().m_128342_("Vehicle"));
                if (vehicle != null) rider.m_7998_(vehicle, true);
            }
        }
        running = true;
    }

    // log a player in: placed in the overworld at (0.5, 64, 0.5) the first time, where they left otherwise
    public ServerPlayer standinLogin(String name) {
        WorldSave.SavedPlayer sp = save.players.get(name);
        ServerLevel level = sp != null && levels.containsKey(sp.dimension()) ? levels.get(sp.dimension()) : m_129783_();
        ServerPlayer player = new ServerPlayer(this, level, name);
        if (sp != null) {
            player.load(sp.tag());
            player.m_8960_().standinLoad(sp.advancements(), advancements);
        } else {
            // A first-time player always starts at this fixed point; the game places new players
            // at the level's world spawn instead.
            player.m_7678_(0.5, 64.0, 0.5, 0.0f, 0.0f);
        }
        level.m_7967_(player);
        playerList.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void standinLogout(ServerPlayer player) {
        if (!playerList.m_11314_().contains(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save.players.put(player.standinName(), new WorldSave.SavedPlayer(player.m_9236_().m_46472_(), player.saveWithoutId(new CompoundTag()),
                player.m_8960_().standinSave()));
        for (var bar : new ArrayList<>(player.standinBossBars)) bar.m_6539_(player);
        player.standinLeaveLevel();
        playerList.m_11314_().remove(player);
    }

    public void standinTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        List<ServerPlayer> players = new ArrayList<>(playerList.m_11314_());
        // Player tick events here wrap the whole level tick for all players at once; Forge fires
        // them at the start and end of each player's own tick.
        for (ServerPlayer p : players) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
        for (ServerLevel level : new ArrayList<>(levels.values())) level.standinTick();
        for (ServerPlayer p : players) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        tickCount++;
        // a dead player presses "Respawn" once the death animation (20 ticks) is over
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) {
            // The respawn happens by itself after 20 ticks dead; in the game the server waits for
            // the client to ask for a respawn.
            if (p.m_6084_()) p.standinDeadTicks = 0;
            else if (++p.standinDeadTicks >= 20) p.standinRespawn();
        }
    }

    // ServerStoppingEvent, players leave, the levels' entities and saved data go to the WorldSave, then ServerStoppedEvent
    public void standinStop() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) standinLogout(p);
        for (ServerLevel level : levels.values()) {
            WorldSave.SavedLevel sl = new WorldSave.SavedLevel();
            sl.dayTime = level.m_46468_();
            sl.savedData = level.m_8895_().standinSave();
            sl.blocks = level.standinSaveBlocks();
            for (Entity e : level.standinEntities()) {
                if (e instanceof Player) continue;
                CompoundTag tag = e.saveWithoutId(new CompoundTag());
                if (e.m_20202_() != null) tag.m_128362_("Vehicle", e.m_20202_().m_20148_());
                sl.entities.add(new WorldSave.SavedEntity(e.m_6095_(), tag));
            }
            save.levels.put(level.m_46472_(), sl);
        }
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.standinSetCurrentServer(null);
    }

    public List<ServerPlayer> standinPlayers() { return playerList.m_11314_(); }
    public PlayerList m_6846_() { return playerList; }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public int m_129921_() { return tickCount; }

    // every data/<ns>/<folder>/<path>.json on the class path (directories and jars), by <ns>:<path>
    public static Map<ResourceLocation, URL> standinDataFiles(String folder) {
        Map<ResourceLocation, URL> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection c = (JarURLConnection) root.openConnection();
                    c.setUseCaches(false);
                    try (JarFile jar = c.getJarFile()) {
                        for (JarEntry je : Collections.list(jar.entries())) addFile(out, folder, je.getName(), new URL("jar:" + c.getJarFileURL() + "!/" + je.getName()));
                    }
                } else if (root.getProtocol().equals("file")) {
                    Path base = Paths.get(root.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(base.resolve("data"))) {
                        for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
                            addFile(out, folder, base.relativize(f).toString().replace('\\', '/'), f.toUri().toURL());
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot scan data/ on the class path", e);
        }
        return out;
    }

    private static void addFile(Map<ResourceLocation, URL> out, String folder, String name, URL url) {
        String[] parts = name.split("/", 4); // data, <ns>, <folder>, <path>.json
        if (parts.length == 4 && parts[0].equals("data") && parts[2].equals(folder) && parts[3].endsWith(".json"))
            out.putIfAbsent(new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5)), url);
    }
}
