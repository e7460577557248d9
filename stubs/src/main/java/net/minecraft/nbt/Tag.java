// Stand-in for Minecraft's net.minecraft.nbt.Tag (plain, for running the mod without the game; not the real class).
package net.minecraft.nbt;

public interface Tag {
    Tag m_6426_();
}
