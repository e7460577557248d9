// Stand-in for Minecraft's net.minecraft.server.ServerAdvancementManager (plain, for running the mod without the game; not the real class).
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    // every data/<ns>/advancements/<path>.json on the class path; criteria names from its "criteria" object
    public ServerAdvancementManager() {
        MinecraftServer.standinDataFiles("advancements").forEach((id, url) -> {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                Set<String> criteria = json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : Set.of();
                advancements.put(id, new Advancement(id, criteria));
            } catch (IOException | RuntimeException e) {
                // A bad file stops startup here; the game logs it and skips it.
                throw new IllegalStateException("bad advancement " + url, e);
            }
        });
    }
    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
}
