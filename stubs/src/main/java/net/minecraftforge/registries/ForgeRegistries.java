// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries (plain, for running the mod without the game; not the real class).
package net.minecraftforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Objects;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>("block", r -> vanilla(r, "net.minecraft.world.level.block.Blocks", Block.class));
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("item", r -> vanilla(r, "net.minecraft.world.item.Items", Item.class));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("entity_type", r -> vanilla(r, "net.minecraft.world.entity.EntityType", EntityType.class));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>("sound_event", r -> vanilla(r, "net.minecraft.sounds.SoundEvents", SoundEvent.class));
    /** Keyed by Registries.f_279569_ (creative mode tabs). */
    public static final IForgeRegistry<CreativeModeTab> STANDIN_CREATIVE_MODE_TABS = new ForgeRegistry<>("creative_mode_tab", null);

    /** The order the launch fires registry events in. */
    public static List<IForgeRegistry<?>> standinOrder() {
        return List.of(BLOCKS, ITEMS, ENTITY_TYPES, SOUND_EVENTS, STANDIN_CREATIVE_MODE_TABS);
    }

    @SuppressWarnings("unchecked")
    static <B> ForgeRegistry<B> standinRegistry(ResourceKey<?> registryKey) {
        // Only the creative mode tab key resolves; any other key throws, whereas Forge's
        // DeferredRegister.create accepts any registry key.
        if (Objects.equals(registryKey, Registries.f_279569_)) return (ForgeRegistry<B>) STANDIN_CREATIVE_MODE_TABS;
        throw new IllegalArgumentException("No stand-in registry for " + registryKey);
    }

    /** Puts the vanilla constants of holder (public static fields of the given type) into the registry under their ids. */
    @SuppressWarnings("unchecked")
    private static <V> void vanilla(ForgeRegistry<V> reg, String holder, Class<?> type) {
        try {
            for (Field f : Class.forName(holder).getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || !type.isAssignableFrom(f.getType())) continue;
                Object v = f.get(null);
                // Constants whose id this stub cannot read, such as a null field or an Item or
                // Block with no standinId, are left out, so those vanilla objects have no key
                // here, unlike Forge's registries, which hold every vanilla entry.
                ResourceLocation id = v == null ? null : standinIdOf(v);
                if (id != null) reg.standinPutVanilla(id, (V) v);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read vanilla " + reg.standinName() + " constants from " + holder, e);
        }
    }

    private static ResourceLocation standinIdOf(Object o) {
        if (o instanceof Item i) return i.standinId;
        if (o instanceof Block b) return b.standinId;
        if (o instanceof EntityType<?> t) return new ResourceLocation(t.standinName());
        if (o instanceof SoundEvent s) return s.m_11660_();
        return null;
    }

    /** Registered objects that keep their own id learn it here. */
    static void standinSetId(Object o, ResourceLocation id) {
        if (o instanceof Item i) i.standinId = id;
        if (o instanceof Block b) b.standinId = id;
    }
}
