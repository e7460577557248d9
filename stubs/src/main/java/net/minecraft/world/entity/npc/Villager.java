// Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
}
