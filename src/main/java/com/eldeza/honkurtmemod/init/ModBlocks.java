/*
 * Declares the mod's block types as lazy suppliers in one Forge DeferredRegister under the
 * namespace "honkurtmemod". The register method hooks that register onto the mod event bus. The
 * blocks are only built, and readable through their RegistryObject handles, after that hookup and
 * the registry event that follows.
 */
package com.eldeza.honkurtmemod.init;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Block registration
 */
public class ModBlocks {
    
    /**
     * The namespace must match the mod id used elsewhere, so the name "foot_stone" becomes the key
     * "honkurtmemod:foot_stone".
     */
    public static final DeferredRegister<Block> BLOCKS = 
            DeferredRegister.create(ForgeRegistries.BLOCKS, "honkurtmemod");
    
    /**
     * The lambda runs only when the register fires, so each Block is built then rather than at
     * class load. Each name must be unique within BLOCKS.
     */
    public static final RegistryObject<Block> STINKY_GRASS_BLOCK = BLOCKS.register("stinky_grass_block",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283824_)
            .m_60978_(0.6f)
            .m_60918_(SoundType.f_56740_)));
    
    public static final RegistryObject<Block> STINKY_DIRT = BLOCKS.register("stinky_dirt",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283762_)
            .m_60978_(0.5f)
            .m_60918_(SoundType.f_56739_)));
    
    public static final RegistryObject<Block> FOOT_STONE = BLOCKS.register("foot_stone",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283947_)
            .m_60999_()
            .m_60913_(1.5f, 6.0f)
            .m_60918_(SoundType.f_56742_)));
    
    // TOENAIL BLOCK
    public static final RegistryObject<Block> TOENAIL_BLOCK = BLOCKS.register("toenail_block",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283761_)
            .m_60999_()
            .m_60913_(2.0f, 6.0f)
            .m_60918_(SoundType.f_56724_)));
    
    /**
     * Attaches the block register to the given event bus.
     */
    public static void register(IEventBus modEventBus) {
        // Must run once during mod setup, before the registry event. Without it none of the block
        // suppliers are invoked and the handles never get a value.
        BLOCKS.register(modEventBus);
    }
}
