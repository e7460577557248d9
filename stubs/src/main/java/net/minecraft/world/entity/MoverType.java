// Stand-in for Minecraft's net.minecraft.world.entity.MoverType (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER;
}
