// Stand-in for Forge's net.minecraftforge.common.ForgeSpawnEggItem (plain, for running the mod without the game; not the real class).
package net.minecraftforge.common;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** A spawn egg whose entity type is looked up only when needed (the type may be registered after the item). */
public class ForgeSpawnEggItem extends net.minecraft.world.item.SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> type;
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Properties p) {
        super(null, backgroundColor, highlightColor, p);
        this.type = type;
    }
    /**
     * Ignores tag, while in Forge an entity type named in the tag wins.
     */
    @Override public EntityType<?> m_43228_(@Nullable CompoundTag tag) { return type.get(); }
}
