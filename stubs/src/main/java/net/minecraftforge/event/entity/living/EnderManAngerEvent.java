// Stand-in for Forge's net.minecraftforge.event.entity.living.EnderManAngerEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;

/** Posted by EnderMan when a player would anger it; cancelling it keeps it calm. */
public class EnderManAngerEvent extends LivingEvent {
    private final Player player;

    public EnderManAngerEvent(EnderMan enderman, Player player) { super(enderman); this.player = player; }

    @Override public EnderMan getEntity() { return (EnderMan) super.getEntity(); }
    public Player getPlayer() { return player; }
}
