// Stand-in for Minecraft's net.minecraft.server.PlayerAdvancements (plain, for running the mod without the game; not the real class).
package net.minecraft.server;

import java.util.*;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<ResourceLocation, AdvancementProgress> progress = new LinkedHashMap<>();

    public AdvancementProgress m_135996_(Advancement adv) { return progress.computeIfAbsent(adv.m_138327_(), k -> new AdvancementProgress(adv)); }
    /**
     * Unlike the game, completing an advancement grants no rewards and posts no advancement
     * events.
     */
    public boolean m_135988_(Advancement adv, String criterion) { return m_135996_(adv).standinGrant(criterion); }

    // saved with the world: advancement id -> granted criteria
    public Map<ResourceLocation, Set<String>> standinSave() {
        Map<ResourceLocation, Set<String>> out = new LinkedHashMap<>();
        progress.forEach((id, p) -> out.put(id, new LinkedHashSet<>(p.standinDone())));
        return out;
    }
    public void standinLoad(Map<ResourceLocation, Set<String>> saved, ServerAdvancementManager manager) {
        saved.forEach((id, crit) -> { Advancement adv = manager.m_136041_(id); if (adv != null) crit.forEach(c -> m_135988_(adv, c)); });
    }
}
