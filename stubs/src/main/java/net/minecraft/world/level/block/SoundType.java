// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56740_ = new SoundType(), f_56739_ = new SoundType(), f_56742_ = new SoundType(), f_56724_ = new SoundType();
}
