// Stand-in for Minecraft's net.minecraft.world.entity.animal.FlyingAnimal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
    boolean m_29443_();
}
