// Stand-in for Minecraft's net.minecraft.world.item.Item (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item implements net.minecraft.world.level.ItemLike {
    /** Stand-in: the registry id, set when the item is registered (vanilla items: by Items). */
    public ResourceLocation standinId;
    private final int maxStackSize, maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;

    public Item(Properties p) { maxStackSize = p.maxStackSize; maxDamage = p.maxDamage; rarity = p.rarity; fireResistant = p.fireResistant; }

    public int m_41459_() { return maxStackSize; }
    public int m_41462_() { return maxDamage; }
    public boolean m_41475_() { return fireResistant; }
    /**
     * The set rarity is returned as is, while the game raises it for enchanted stacks: common and
     * uncommon become rare, and rare becomes epic.
     */
    public Rarity m_41460_(ItemStack stack) { return rarity; }
    /**
     * This is always false here, while the game's default gives the glint to enchanted stacks.
     */
    public boolean m_5812_(ItemStack stack) { return false; }
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) { }
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.m_19098_(player.m_21120_(hand)); }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { }
    public String m_5524_() { return standinId == null ? "item.unregistered" : "item." + standinId.m_135827_() + "." + standinId.m_135815_().replace('/', '.'); }
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5524_()); }
    @Override public String toString() { return standinId == null ? "unregistered item " + getClass().getSimpleName() : standinId.m_135815_(); }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        public Properties m_41487_(int n) { if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack."); maxStackSize = n; return this; }
        public Properties m_41499_(int d) { return maxDamage == 0 ? m_41503_(d) : this; }
        public Properties m_41503_(int d) { maxDamage = d; maxStackSize = 1; return this; }
        public Properties m_41497_(Rarity r) { rarity = r; return this; }
        public Properties m_41486_() { fireResistant = true; return this; }
    }
}
