// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    public final Properties standinProperties;
    protected BlockBehaviour(Properties properties) { standinProperties = properties; }

    public static class Properties {
        // stand-in kinds of block (vanilla gets these from shapes, materials and tags)
        public static final int STANDIN_AIR = 1, STANDIN_REPLACEABLE = 2, STANDIN_FLUID = 4, STANDIN_NO_COLLISION = 8, STANDIN_LEAVES = 16;
        public int standinKind;
        public MapColor standinMapColor;
        public SoundType standinSound;
        public float standinDestroyTime, standinExplosionResistance;
        public boolean standinRequiresCorrectTool;

        public static Properties m_284310_() { return new Properties(); }
        public Properties m_284180_(MapColor color) { standinMapColor = color; return this; }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        /**
         * The explosion resistance is stored as given, while the game's Properties clamps a
         * negative resistance to zero.
         */
        public Properties m_60913_(float destroyTime, float explosionResistance) { standinDestroyTime = destroyTime; standinExplosionResistance = explosionResistance; return this; }
        public Properties m_60918_(SoundType sound) { standinSound = sound; return this; }
        public Properties m_60999_() { standinRequiresCorrectTool = true; return this; }
    }
}
