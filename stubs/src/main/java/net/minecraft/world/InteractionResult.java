// Stand-in for Minecraft's net.minecraft.world.InteractionResult (plain, for running the mod without the game; not the real class).
package net.minecraft.world;

public enum InteractionResult {
    /**
     * No CONSUME_PARTIAL, which the game's enum has.
     */
    SUCCESS, CONSUME, PASS, FAIL;
}
