// Stand-in for Minecraft's net.minecraft.world.item.TieredItem (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;
    public TieredItem(Tier tier, Properties p) { super(p.m_41499_(tier.m_6609_())); this.tier = tier; }
    public Tier m_43314_() { return tier; }
}
