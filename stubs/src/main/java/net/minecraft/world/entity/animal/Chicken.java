// Stand-in for Minecraft's net.minecraft.world.entity.animal.Chicken (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Plain: wing-flap state read by renderers (nothing animates it). */
public class Chicken extends Animal {
    public float f_28226_, f_28227_, f_28228_, f_28229_;

    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }
}
