// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<?> type;
    private final int backgroundColor, highlightColor;
    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties p) {
        super(p); this.type = type; this.backgroundColor = backgroundColor; this.highlightColor = highlightColor;
    }
    /** egg colour for tint layer 0 (base) or 1 (spots) */
    public int m_43211_(int tintIndex) { return tintIndex == 0 ? backgroundColor : highlightColor; }
    /**
     * Tag ignored; the game takes an EntityTag id first.
     */
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) { return type; }
}
