// Stand-in for Minecraft's net.minecraft.client.color.block.BlockColor (plain, for running the mod without the game; not the real class).
package net.minecraft.client.color.block;

public interface BlockColor {
    int getColor(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockAndTintGetter level, net.minecraft.core.BlockPos pos, int tintIndex);
}
