// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;
    private final List<ResourceKey<CreativeModeTab>> tabsBefore;

    private CreativeModeTab(Builder b) { title = b.title; icon = b.icon; generator = b.generator; tabsBefore = b.tabsBefore; }

    public static Builder builder() { return new Builder(); }
    public Component m_40786_() { return title; }
    /**
     * The icon supplier is called on every call, while the game calls it once and keeps the stack.
     */
    public ItemStack m_40787_() { return icon.get(); }
    public List<ResourceKey<CreativeModeTab>> standinTabsBefore() { return tabsBefore; }
    /** runs the display-items generator now and returns what it listed, in order */
    public List<ItemStack> standinDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        generator.m_257865_(new ItemDisplayParameters(), out::add);
        return out;
    }

    public static class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> { };
        private List<ResourceKey<CreativeModeTab>> tabsBefore = List.of();
        @SafeVarargs public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... keys) { tabsBefore = Arrays.asList(keys); return this; }
        public Builder m_257941_(Component t) { title = t; return this; }
        public Builder m_257737_(Supplier<ItemStack> i) { icon = i; return this; }
        public Builder m_257501_(DisplayItemsGenerator g) { generator = g; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    /** Stand-in: the game's parameters carry enabled features and operator status; none matter here. */
    public static class ItemDisplayParameters { }

    @FunctionalInterface
    public interface DisplayItemsGenerator { void m_257865_(ItemDisplayParameters parameters, Output output); }

    @FunctionalInterface
    public interface Output {
        /**
         * There is no visibility argument here, while the game's output takes one that decides
         * whether the stack shows in the tab, in search, or in both.
         */
        void m_246342_(ItemStack stack);
        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }
}
