// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu (plain, for running the mod without the game; not the real class).
package net.minecraft.world.inventory;

/** Plain: the client reads the same inventory object, so there is nothing to send. */
public class InventoryMenu {
    public void m_38946_() {}
}
