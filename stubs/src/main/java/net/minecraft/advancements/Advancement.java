// Stand-in for Minecraft's net.minecraft.advancements.Advancement (plain, for running the mod without the game; not the real class).
package net.minecraft.advancements;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Set<String> criteria;

    public Advancement(ResourceLocation id, Collection<String> criteria) { this.id = id; this.criteria = Collections.unmodifiableSet(new LinkedHashSet<>(criteria)); }
    public ResourceLocation m_138327_() { return id; }
    public Set<String> standinCriteria() { return criteria; }
}
