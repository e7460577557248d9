// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.material;

// The stand-in's fluid blocks (water, lava) are all sources.
public class FluidState {
    public static final FluidState STANDIN_EMPTY = new FluidState(true), STANDIN_SOURCE = new FluidState(false);
    private final boolean empty;
    private FluidState(boolean empty) { this.empty = empty; }
    public boolean m_76178_() { return empty; }
    public boolean m_76170_() { return !empty; }
}
