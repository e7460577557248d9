// Stand-in for Minecraft's net.minecraft.core.particles.ItemParticleOption (plain, for running the mod without the game; not the real class).
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;
    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) { this.type = type; this.stack = stack.m_41777_(); }
    public ParticleType<ItemParticleOption> m_6012_() { return type; }
    public ItemStack m_123718_() { return stack; }
}
