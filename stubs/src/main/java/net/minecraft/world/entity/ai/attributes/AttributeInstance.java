// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.attributes;

/** Plain: a base value, no modifiers. */
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public void m_22100_(double value) { this.baseValue = value; }
    /**
     * The base value as is; the game also keeps it within the attribute's range.
     */
    public double m_22135_() { return baseValue; }
}
