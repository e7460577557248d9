// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (plain, for running the mod without the game; not the real class).
package net.minecraft.world.effect;

public class MobEffect {
    private final String descriptionId;

    public MobEffect(String descriptionId) { this.descriptionId = descriptionId; }

    public String m_19481_() { return descriptionId; }
}
