// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.horse.Donkey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: its factory, category, size and name ("namespace:path"). The registry id itself
 *  comes from ForgeRegistries. */
public class EntityType<T extends Entity> {
    public static final EntityType<Chicken> f_20555_ = vanilla("chicken", Chicken::new, 0.4F, 0.7F, 10);
    public static final EntityType<Donkey> f_20560_ = vanilla("donkey", Donkey::new, 1.3964844F, 1.5F, 10);
    public static final EntityType<EnderMan> f_20566_ = vanilla("enderman", EnderMan::new, 0.6F, 2.9F, 8);
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", ItemEntity::new, 0.25F, 0.25F, 6);
    public static final EntityType<Villager> f_20492_ = vanilla("villager", Villager::new, 0.6F, 1.95F, 10);
    public static final EntityType<Player> f_20532_ = vanilla("player", null, 0.6F, 1.8F, 32);

    @Nullable private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final String name;
    private final int trackingRange;

    public EntityType(@Nullable EntityFactory<T> factory, EntityDimensions dimensions, String name, int trackingRange) {
        this.factory = factory; this.dimensions = dimensions; this.name = name; this.trackingRange = trackingRange;
    }

    private static <T extends Entity> EntityType<T> vanilla(String path, @Nullable EntityFactory<T> f, float w, float h, int range) {
        return new EntityType<>(f, EntityDimensions.m_20395_(w, h), "minecraft:" + path, range);
    }

    /** create: a new entity of this type in the level (not yet added to it). */
    @Nullable public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    public EntityDimensions m_20680_() { return dimensions; }
    public int m_20681_() { return trackingRange; }
    public String standinName() { return name; }
    public String m_20675_() { return "entity." + name.replace(':', '.'); }

    @Override public String toString() { return name; }

    /** The type parameter is raw so that an overloaded constructor reference (the mod's projectiles
     *  have several constructors) still lets Builder.m_20704_ infer T from it. */
    @SuppressWarnings("rawtypes")
    public interface EntityFactory<T extends Entity> { T create(EntityType type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private int trackingRange = 5;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is ignored in this stub, unlike the game, where the built type keeps it.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.m_20395_(width, height); return this; }
        public Builder<T> m_20702_(int chunks) { trackingRange = chunks; return this; }
        /**
         * The interval is ignored in this stub; the game's builder stores it on the type.
         */
        public Builder<T> m_20717_(int ticks) { return this; } // update interval: every tick here
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, dimensions, name, trackingRange); }
    }
}
