// Stand-in for Forge's net.minecraftforge.event.entity.player.SleepingTimeCheckEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.entity.player;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class SleepingTimeCheckEvent extends PlayerEvent {
    private final Optional<BlockPos> sleepingLocation;
    public SleepingTimeCheckEvent(Player player, Optional<BlockPos> sleepingLocation) { super(player); this.sleepingLocation = sleepingLocation; }
    public Optional<BlockPos> getSleepingLocation() { return sleepingLocation; }
}
