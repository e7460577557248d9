// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private static final class Entry {
        final int priority; final Goal goal; boolean running;
        Entry(int p, Goal g) { priority = p; goal = g; }
    }
    private final List<Entry> entries = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(e -> e.priority));
    }

    /** removeAllGoals: drops every goal the filter accepts. */
    public void m_262460_(Predicate<Goal> filter) {
        entries.removeIf(e -> filter.test(e.goal));
    }

    /** Plain scheduling: stop goals that may not continue, start goals that can be used (a running
     *  goal of equal or higher priority holding one of the same flags blocks the start; a lower one
     *  is stopped), then tick every running goal. */
    public void standinTick() {
        List<Entry> snap = new ArrayList<>(entries);
        for (Entry e : snap) if (e.running && !e.goal.m_8045_()) { e.running = false; e.goal.m_8041_(); }
        for (Entry e : snap) {
            if (e.running || !e.goal.m_8036_()) continue;
            List<Entry> clash = new ArrayList<>();
            boolean blocked = false;
            for (Entry r : snap) {
                if (!r.running || Collections.disjoint(r.goal.flags, e.goal.flags)) continue;
                // Lower number wins here as in Minecraft, but Minecraft also asks the running
                // goal's isInterruptable; this stub stops any weaker holder.
                if (r.priority <= e.priority) { blocked = true; break; }
                clash.add(r);
            }
            if (blocked) continue;
            for (Entry r : clash) { r.running = false; r.goal.m_8041_(); }
            e.running = true;
            e.goal.m_8056_();
        }
        for (Entry e : snap) if (e.running) e.goal.m_8037_();
    }
}
