// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("ingredients");
    public static final ResourceKey<CreativeModeTab> f_256839_ = key("food_and_drinks");
    public static final ResourceKey<CreativeModeTab> f_256731_ = key("spawn_eggs");
    /** the vanilla tab keys the stand-in knows, for firing BuildCreativeModeTabContentsEvent once per tab */
    public static final List<ResourceKey<CreativeModeTab>> STANDIN_VANILLA = List.of(f_256869_, f_256797_, f_256839_, f_256968_, f_256731_);
    private static ResourceKey<CreativeModeTab> key(String name) { return ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation(name)); }
}
