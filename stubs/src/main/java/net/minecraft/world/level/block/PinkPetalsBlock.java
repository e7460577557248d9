// Stand-in for Minecraft's net.minecraft.world.level.block.PinkPetalsBlock (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class PinkPetalsBlock extends Block {
    public static final IntegerProperty f_271373_ = new IntegerProperty("flower_amount");
    public PinkPetalsBlock(Properties properties) { super(properties); }
}
