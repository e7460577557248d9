// Stand-in for Forge's net.minecraftforge.fml.event.IModBusEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
