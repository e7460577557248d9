// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (plain, for running the mod without the game; not the real class).
package net.minecraft.client.sounds;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * Plays nothing. Keeps every started sound in a list until it is stopped or, for a sound that does
 * not loop, until the length of its .ogg file (found through assets/<ns>/sounds.json) has passed.
 * A sound whose file cannot be found keeps playing until stopped.
 */
public class SoundManager {
    private final Map<SoundInstance, Integer> playing = new LinkedHashMap<>();
    private final Map<ResourceLocation, Integer> lengths = new LinkedHashMap<>();
    /** Every sound ever started, in order. */
    public final List<SoundInstance> standinHistory = new ArrayList<>();
    /** Every stop asked for, by sound id (null: stop all), in order, whether or not it was still playing. */
    public final List<ResourceLocation> standinStops = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        playing.put(sound, sound.m_7775_() ? -1 : lengths.computeIfAbsent(sound.m_7904_(), SoundManager::lengthTicks));
        standinHistory.add(sound);
    }

    public void m_120399_(SoundInstance sound) { standinStops.add(sound.m_7904_()); playing.remove(sound); }

    /** Stop every sound with that id (all if null) on that source (any if null). */
    public void m_120386_(ResourceLocation id, SoundSource source) {
        standinStops.add(id);
        playing.keySet().removeIf(s -> (id == null || id.equals(s.m_7904_())) && (source == null || source == s.m_8070_()));
    }

    public boolean m_120403_(SoundInstance sound) { return playing.containsKey(sound); }

    public List<SoundInstance> standinPlaying() { return new ArrayList<>(playing.keySet()); }

    /** One client tick of playback: finite sounds count down and end. */
    public void standinTick() {
        playing.replaceAll((s, t) -> t > 0 ? t - 1 : t);
        playing.values().removeIf(t -> t == 0);
    }

    /** Ticks of audio in the sound's first file, or -1 when it cannot be read. */
    private static int lengthTicks(ResourceLocation id) {
        String[] ns = id.toString().split(":", 2);
        ClassLoader cl = SoundManager.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream("assets/" + ns[0] + "/sounds.json")) {
            if (in == null) return -1;
            JsonObject all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!all.has(ns[1])) return -1;
            JsonArray sounds = all.getAsJsonObject(ns[1]).getAsJsonArray("sounds");
            JsonElement first = sounds.get(0);
            String name = first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString();
            String[] f = (name.contains(":") ? name : ns[0] + ":" + name).split(":", 2);
            try (InputStream ogg = cl.getResourceAsStream("assets/" + f[0] + "/sounds/" + f[1] + ".ogg")) {
                return ogg == null ? -1 : oggTicks(ogg.readAllBytes());
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /** Length of an Ogg Vorbis file: last page's granule position over the sample rate of the identification header. */
    private static int oggTicks(byte[] d) {
        int last = -1, id = -1;
        for (int i = 0; i + 27 < d.length; i++) {
            if (d[i] == 'O' && d[i + 1] == 'g' && d[i + 2] == 'g' && d[i + 3] == 'S') last = i;
            if (id < 0 && d[i] == 1 && d[i + 1] == 'v' && d[i + 2] == 'o' && d[i + 3] == 'r') id = i;
        }
        if (last < 0 || id < 0) return -1;
        long samples = 0;
        for (int k = 7; k >= 0; k--) samples = (samples << 8) | (d[last + 6 + k] & 0xFF);
        long rate = 0;
        for (int k = 3; k >= 0; k--) rate = (rate << 8) | (d[id + 12 + k] & 0xFF);
        return rate <= 0 || samples <= 0 ? -1 : (int) Math.max(1, Math.ceil(samples * 20.0 / rate));
    }
}
