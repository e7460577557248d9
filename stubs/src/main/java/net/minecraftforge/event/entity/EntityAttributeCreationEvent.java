// Stand-in for Forge's net.minecraftforge.event.entity.EntityAttributeCreationEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public class EntityAttributeCreationEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    /** Attribute suppliers of the entity types, as the mods put them; living entities read theirs from here. */
    public static final Map<EntityType<?>, AttributeSupplier> STANDIN_ATTRIBUTES = new ConcurrentHashMap<>();

    public boolean isCancelable() { return false; }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (STANDIN_ATTRIBUTES.containsKey(entity)) throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        STANDIN_ATTRIBUTES.put(entity, map);
    }
}
