// Stand-in for Forge's net.minecraftforge.client.event.RenderHandEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.client.event;

/**
 * No fields or getters, unlike Forge's RenderHandEvent.
 */
public class RenderHandEvent extends net.minecraftforge.eventbus.api.Event {
}
