// Stand-in for Forge's net.minecraftforge.event.BuildCreativeModeTabContentsEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class BuildCreativeModeTabContentsEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> CONTENTS = new ConcurrentHashMap<>();
    private final ResourceKey<CreativeModeTab> tabKey;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
        CONTENTS.putIfAbsent(tabKey, Collections.synchronizedList(new ArrayList<>()));
    }

    public boolean isCancelable() { return false; }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    public void accept(Supplier<? extends ItemLike> item) { standinAdd(tabKey, new ItemStack(item.get())); }

    public static void standinAdd(ResourceKey<CreativeModeTab> tabKey, ItemStack stack) {
        CONTENTS.computeIfAbsent(tabKey, k -> Collections.synchronizedList(new ArrayList<>())).add(stack);
    }

    /** What the tab with this key holds, in the order it was added. */
    public static List<ItemStack> standinContents(ResourceKey<CreativeModeTab> tabKey) {
        return List.copyOf(CONTENTS.getOrDefault(tabKey, List.of()));
    }
}
