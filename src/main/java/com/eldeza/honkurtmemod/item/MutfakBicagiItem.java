package com.eldeza.honkurtmemod.item;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

/**
 * Mutfak bıçağı: an iron-tier melee weapon with the usual sword attack values.
 */
public class MutfakBicagiItem extends SwordItem {
    public MutfakBicagiItem(Properties properties) {
        // 3 and -2.4F are the damage and speed modifiers that SwordItem adds to the iron tier.
        super(Tiers.IRON, 3, -2.4F, properties);
    }
}
