// Stand-in for Forge's net.minecraftforge.client.event.RegisterKeyMappingsEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    public void register(KeyMapping key) { KeyMapping.standinRegister(key); }
}
