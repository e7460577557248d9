// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (plain, for running the mod without the game; not the real class).
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.ChatFormatting;

/** Stand-in: either literal text or a translation key with arguments, a style, and appended siblings. */
public class MutableComponent implements Component {
    private final String literal, key;
    private final Object[] args;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    public MutableComponent m_130938_(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131157_(f); return this; }
    public MutableComponent m_130944_(ChatFormatting... fs) { for (ChatFormatting f : fs) m_130940_(f); return this; }
    public MutableComponent m_6270_(Style s) { style = s; return this; }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }
    @Override public Style m_7383_() { return style; }
    public List<Component> m_7360_() { return Collections.unmodifiableList(siblings); }
    /** the translation key, or null for literal text */
    public String standinKey() { return key; }
    public Object[] standinArgs() { return args.clone(); }
    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(literal, key, args.clone());
        c.style = style; c.siblings.addAll(siblings);
        return c;
    }
    /** this component's own text, without its siblings */
    public String standinOwnText() { return literal != null ? literal : Lang.format(key, args); }
    @Override public String getString() {
        StringBuilder sb = new StringBuilder(standinOwnText());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }
    /**
     * Style is ignored here, so two components that differ only in style are equal; Minecraft's
     * MutableComponent also compares style.
     */
    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(m.literal, literal) && java.util.Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.siblings.equals(siblings);
    }
    /**
     * Args and style are not hashed; equal components still hash alike, since equals compares args
     * too.
     */
    @Override public int hashCode() { return java.util.Objects.hash(literal, key, siblings); }
    /**
     * Gives the readable text; Minecraft's toString prints a debug form of contents, style and
     * siblings instead.
     */
    @Override public String toString() { return getString(); }

    /** en_us translations from every assets/<ns>/lang/en_us.json on the class path, loaded on first use. */
    static final class Lang {
        private static Map<String, String> table;
        private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

        /**
         * Always English, from en_us.json files on the class path, read once and then cached;
         * Minecraft resolves keys through the selected language, including resource packs. A key
         * present in several files takes the value from the last file read.
         */
        static synchronized Map<String, String> table() {
            if (table != null) return table;
            Map<String, String> t = new HashMap<>();
            try {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                if (cl == null) cl = MutableComponent.class.getClassLoader();
                List<URL> files = new ArrayList<>();
                for (Enumeration<URL> roots = cl.getResources("assets"); roots.hasMoreElements(); ) {
                    URL root = roots.nextElement();
                    if (root.getProtocol().equals("file")) {
                        try (Stream<Path> ns = Files.list(Paths.get(root.toURI()))) {
                            for (Path p : (Iterable<Path>) ns::iterator) {
                                Path f = p.resolve("lang").resolve("en_us.json");
                                if (Files.isRegularFile(f)) files.add(f.toUri().toURL());
                            }
                        }
                    } else if (root.getProtocol().equals("jar")) {
                        JarURLConnection jc = (JarURLConnection) root.openConnection();
                        jc.setUseCaches(false);
                        try (JarFile jar = jc.getJarFile()) {
                            for (var e : Collections.list(jar.entries()))
                                if (e.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                                    files.add(new URL("jar:" + jc.getJarFileURL() + "!/" + e.getName()));
                        }
                    }
                }
                // jars without directory entries: also try the namespace of every mod id named in a mods.toml
                for (URL toml : Collections.list(cl.getResources("META-INF/mods.toml"))) {
                    String text;
                    try (var in = toml.openStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                    Matcher id = Pattern.compile("modId\\s*=\\s*\"([a-z0-9_.-]+)\"").matcher(text);
                    while (id.find()) files.addAll(Collections.list(cl.getResources("assets/" + id.group(1) + "/lang/en_us.json")));
                }
                Set<String> seen = new HashSet<>();
                for (URL u : files) {
                    if (!seen.add(u.toString())) continue;
                    try (InputStreamReader r = new InputStreamReader(u.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                        o.entrySet().forEach(en -> t.put(en.getKey(), en.getValue().getAsString()));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("could not load en_us.json language files", e);
            }
            return table = t;
        }

        static String format(String key, Object[] args) {
            String pattern = table().getOrDefault(key, key);
            Matcher m = ARG.matcher(pattern);
            StringBuilder sb = new StringBuilder();
            int next = 0;
            while (m.find()) {
                String rep;
                if (m.group(2).equals("%")) rep = "%";
                else {
                    int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    rep = i >= 0 && i < args.length ? (args[i] instanceof Component c ? c.getString() : String.valueOf(args[i])) : m.group();
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(rep));
            }
            m.appendTail(sb);
            return sb.toString();
        }
    }
}
