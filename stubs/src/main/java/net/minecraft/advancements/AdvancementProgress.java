// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress (plain, for running the mod without the game; not the real class).
package net.minecraft.advancements;

import java.util.*;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) { this.criteria = advancement.standinCriteria(); }
    public boolean standinGrant(String criterion) { return criteria.contains(criterion) && done.add(criterion); }
    public Set<String> standinDone() { return Collections.unmodifiableSet(done); }
    public boolean m_8193_() { return !criteria.isEmpty() && done.containsAll(criteria); }
}
