// Stand-in for Minecraft's net.minecraft.world.entity.animal.Animal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Animal extends net.minecraft.world.entity.AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }
}
