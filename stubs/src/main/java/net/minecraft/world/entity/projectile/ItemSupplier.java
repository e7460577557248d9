// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ItemSupplier (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack m_7846_();
}
