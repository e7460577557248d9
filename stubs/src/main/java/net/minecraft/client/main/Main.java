// Stand-in for Minecraft's net.minecraft.client.main.Main (plain, for running the mod without the game; not the real class).
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The stand-in's launch: loads the mod the way FML does, then runs a single player world (integrated server + client). */
public class Main {
    private static final Logger LOGGER = LogManager.getLogger("StandinLaunch");
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final List<String> MOD_IDS = new ArrayList<>();
    private static final List<Object> MODS = new ArrayList<>();
    private static IEventBus modBus;
    private static RuntimeException bootFailure;
    private static MinecraftServer server;
    private static MinecraftServer.WorldSave save;

    /**
     * Unlike the game's Main, which parses many launch options and runs the client until it is
     * closed, this reads only --ticks (20 when absent), runs that fixed number of ticks, then
     * stops the world and returns.
     */
    public static void main(String[] args) {
        // the game logs at INFO
        org.apache.logging.log4j.core.config.Configurator.setRootLevel(org.apache.logging.log4j.Level.INFO);
        int ticks = 20;
        for (int i = 0; i < args.length; i++)
            if (args[i].equals("--ticks") && i + 1 < args.length) ticks = Integer.parseInt(args[++i]);
        boot();
        startWorld();
        tick(ticks);
        stopWorld();
        LOGGER.info("Ran {} ticks and stopped", ticks);
    }

    /** Loads the mod once per JVM: construction, subscribers, registries, setup and client setup events, creative tabs. */
    public static synchronized void boot() {
        if (bootFailure != null) throw new IllegalStateException("Mod loading failed earlier", bootFailure);
        if (modBus != null) return;
        // FML gives each mod its own mod event bus, but every mod loaded here shares this single
        // bus.
        modBus = new EventBus();
        try {
            load();
        } catch (RuntimeException e) {
            bootFailure = e;
            throw e;
        }
    }

    private static void load() {
        ClassLoader cl = Main.class.getClassLoader();
        List<URL> tomls = resources(cl, "META-INF/mods.toml");
        if (tomls.isEmpty()) throw new IllegalStateException("No META-INF/mods.toml on the class path: there is no mod to load");
        for (URL toml : tomls) {
            String text = read(toml);
            // only the [[mods]] entries name mods; [[dependencies.*]] entries name what they need
            Matcher m = MOD_ID.matcher(text.split("(?m)^\\s*\\[\\[dependencies")[0]);
            List<String> ids = new ArrayList<>();
            while (m.find()) ids.add(m.group(1));
            if (ids.isEmpty()) throw new IllegalStateException(toml + " names no modId");
            Set<Path> roots = new LinkedHashSet<>();
            roots.add(rootOf(toml).toAbsolutePath().normalize());
            for (URL dir : resources(cl, "")) // the class path's directories, in case classes and resources are apart
                if (dir.getProtocol().equals("file")) roots.add(path(dir).toAbsolutePath().normalize());
            for (String id : ids) construct(id, roots, cl);
        }
        fireLoadingEvents();
    }

    private static void construct(String modId, Set<Path> roots, ClassLoader cl) {
        // FML finds @Mod and @EventBusSubscriber classes from the mod file's annotation scan data;
        // here each class file's bytes are searched for the annotation descriptor text, and
        // matching classes are loaded without being initialised.
        for (Path root : roots) {
            Map<String, byte[]> classes = classFiles(root);
            Class<?> modClass = null;
            for (Map.Entry<String, byte[]> e : classes.entrySet()) {
                if (!contains(e.getValue(), MOD_DESC)) continue;
                Class<?> c = load(e.getKey(), cl);
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    if (modClass != null) throw new IllegalStateException("Two @Mod classes for " + modId + ": " + modClass.getName() + ", " + c.getName());
                    modClass = c;
                }
            }
            if (modClass == null) continue;
            FMLJavaModLoadingContext.standinBegin(modBus);
            try {
                MODS.add(modClass.getDeclaredConstructor().newInstance());
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new IllegalStateException("Mod " + modId + " (" + modClass.getName() + ") failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod " + modId + " (" + modClass.getName() + ") has no public no-arg constructor", e);
            }
            MOD_IDS.add(modId);
            int subscribers = 0;
            for (Map.Entry<String, byte[]> e : classes.entrySet()) {
                if (!contains(e.getValue(), SUBSCRIBER_DESC)) continue;
                Class<?> c = load(e.getKey(), cl);
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s == null || !(s.modid().isEmpty() || s.modid().equals(modId)) || !Arrays.asList(s.value()).contains(DistExecutor.STANDIN_DIST)) continue;
                (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
                subscribers++;
            }
            LOGGER.info("Constructed mod {} ({}) from {}; {} event bus subscribers", modId, modClass.getName(), root, subscribers);
            return;
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class found under " + roots);
    }

    private static void fireLoadingEvents() {
        // FML dispatches the setup events to mods in parallel on worker threads; here each event
        // is posted in turn on the calling thread, and work queued through the event runs right
        // after it.
        for (IForgeRegistry<?> r : ForgeRegistries.standinOrder()) modBus.post(new RegisterEvent(r));
        modBus.post(new EntityAttributeCreationEvent());
        post(new FMLCommonSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new RegisterColorHandlersEvent.Block());
        modBus.post(new RegisterKeyMappingsEvent());
        post(new FMLClientSetupEvent());
        for (ResourceKey<CreativeModeTab> key : CreativeModeTabs.STANDIN_VANILLA) modBus.post(new BuildCreativeModeTabContentsEvent(key));
        for (CreativeModeTab tab : ForgeRegistries.STANDIN_CREATIVE_MODE_TABS.getValues()) {
            // a mod tab: its own display-items generator first, then the event, as the game builds tab contents
            ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.f_279569_, ForgeRegistries.STANDIN_CREATIVE_MODE_TABS.getKey(tab));
            for (ItemStack stack : tab.standinDisplayItems()) BuildCreativeModeTabContentsEvent.standinAdd(key, stack);
            modBus.post(new BuildCreativeModeTabContentsEvent(key));
        }
        int messages = 0;
        for (SimpleChannel c : NetworkRegistry.standinChannels()) messages += c.standinMessages().size();
        for (String id : MOD_IDS)
            LOGGER.info("Loaded {}: {} blocks, {} items, {} entity types, {} sounds, {} creative tabs, {} network messages", id,
                    count(ForgeRegistries.BLOCKS, id), count(ForgeRegistries.ITEMS, id), count(ForgeRegistries.ENTITY_TYPES, id),
                    count(ForgeRegistries.SOUND_EVENTS, id), count(ForgeRegistries.STANDIN_CREATIVE_MODE_TABS, id), messages);
    }

    private static void post(ParallelDispatchEvent e) {
        modBus.post(e);
        e.standinRunWork();
    }

    private static long count(IForgeRegistry<?> r, String modId) {
        return r.getKeys().stream().filter(k -> k.toString().startsWith(modId + ":")).count();
    }

    // ---- the world ----

    /** A new world: a new integrated server, the player "Player" logged in, the client viewing it. */
    public static synchronized void startWorld() {
        start(new MinecraftServer.WorldSave());
    }

    private static void start(MinecraftServer.WorldSave worldSave) {
        boot();
        if (server != null) throw new IllegalStateException("A world is already running");
        save = worldSave;
        server = new MinecraftServer(save);
        server.standinStart();
        ServerPlayer player = server.standinLogin("Player");
        Minecraft.m_91087_().standinAttach(player);
    }

    /** n times: one server tick, one client tick and one client frame. */
    public static void tick(int n) {
        if (server == null) throw new IllegalStateException("No world is running");
        // In the game the integrated server ticks on its own thread and the client draws frames at
        // its own rate; here each step runs one server tick, one client tick and one frame in
        // lockstep on the calling thread, with no wall-clock pacing.
        for (int i = 0; i < n; i++) {
            server.standinTick();
            Minecraft.m_91087_().standinTick();
            Minecraft.m_91087_().standinRenderFrame();
        }
    }

    public static synchronized void stopWorld() {
        if (server == null) return;
        Minecraft.m_91087_().standinDetach();
        server.standinStop();
        server = null;
    }

    /** Stops the running world and starts a new server on the same saved world. */
    public static synchronized void restartWorld() {
        if (save == null) throw new IllegalStateException("No world has been started");
        stopWorld();
        start(save);
    }

    public static MinecraftServer standinServer() { return server; }

    // ---- class path reading ----

    private static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
    }

    private static List<URL> resources(ClassLoader cl, String name) {
        try {
            return Collections.list(cl.getResources(name));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot list class path resources " + name, e);
        }
    }

    private static Path path(URL url) {
        try {
            return Paths.get(url.toURI());
        } catch (Exception e) {
            throw new IllegalStateException("Not a file on the class path: " + url, e);
        }
    }

    /** The directory or jar that holds META-INF/mods.toml. */
    private static Path rootOf(URL toml) {
        String s = toml.toString();
        if (!s.startsWith("jar:")) return path(toml).getParent().getParent();
        try {
            return path(new URL(s.substring(4, s.indexOf("!/"))));
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException("Cannot locate the mod root of " + toml, e);
        }
    }

    /** Class name -> class file bytes of every class under a directory or in a jar, sorted by name. */
    private static Map<String, byte[]> classFiles(Path root) {
        Map<String, byte[]> out = new TreeMap<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> s = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".class"))::iterator)
                        out.put(className(root.relativize(p).toString().replace('\\', '/')), Files.readAllBytes(p));
                }
            } else if (Files.isRegularFile(root)) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (var e : Collections.list(jar.entries()))
                        if (e.getName().endsWith(".class"))
                            try (InputStream in = jar.getInputStream(e)) { out.put(className(e.getName()), in.readAllBytes()); }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan classes under " + root, e);
        }
        return out;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private static boolean contains(byte[] data, String ascii) {
        byte[] n = ascii.getBytes(StandardCharsets.US_ASCII);
        outer:
        for (int i = 0; i + n.length <= data.length; i++) {
            for (int j = 0; j < n.length; j++) if (data[i + j] != n[j]) continue outer;
            return true;
        }
        return false;
    }

    private static Class<?> load(String name, ClassLoader cl) {
        try {
            return Class.forName(name, false, cl);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load mod class " + name, e);
        }
    }
}
