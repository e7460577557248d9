// Stand-in for Minecraft's net.minecraft.world.entity.monster.Monster (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Monster extends net.minecraft.world.entity.PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }
}
