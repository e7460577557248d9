// Stand-in for Minecraft's net.minecraft.world.entity.animal.horse.Donkey (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Donkey extends AbstractChestedHorse {
    public Donkey(EntityType<? extends Donkey> type, Level level) { super(type, level); }
}
