// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Stand-in: ticks left per item; the owner calls m_41518_ (tick) once a tick. */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new int[] {ticks, ticks}); }
    public boolean m_41519_(Item item) { return cooldowns.containsKey(item); }
    public float m_41521_(Item item, float partialTick) { int[] c = cooldowns.get(item); return c == null ? 0 : Math.max(0, (c[0] - partialTick) / c[1]); }
    public void m_41518_() { cooldowns.values().removeIf(c -> --c[0] <= 0); }
}
