// Stand-in for Minecraft's net.minecraft.world.entity.Pose (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, LONG_JUMPING, DYING;
}
