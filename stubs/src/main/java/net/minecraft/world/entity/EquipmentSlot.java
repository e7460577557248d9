// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;
}
