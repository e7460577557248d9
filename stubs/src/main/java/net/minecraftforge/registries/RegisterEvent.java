// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.registries;

/** Fired on the mod bus once per registry, in registry order; DeferredRegisters fill their registry from it. */
public class RegisterEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }

    public IForgeRegistry<?> getForgeRegistry() { return registry; }
}
