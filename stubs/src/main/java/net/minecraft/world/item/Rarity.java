// Stand-in for Minecraft's net.minecraft.world.item.Rarity (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC;
}
