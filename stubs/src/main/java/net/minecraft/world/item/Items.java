// Stand-in for Minecraft's net.minecraft.world.item.Items (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

/** Only the vanilla items the mod names (plus air, the item of an empty stack), each with its vanilla id. */
public class Items {
    /**
     * Apart from the swords, every entry is a plain Item, so the armour, shield, egg, pearl and
     * concrete here have none of the game's wearing, blocking, throwing or placing behaviour.
     */
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    public static final Item f_42311_ = reg("brown_concrete", new Item(new Item.Properties()));
    public static final Item f_42383_ = reg("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    public static final Item f_42388_ = reg("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    public static final Item f_42393_ = reg("netherite_sword", new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties().m_41486_()));
    public static final Item f_42415_ = reg("diamond", new Item(new Item.Properties()));
    public static final Item f_42417_ = reg("gold_ingot", new Item(new Item.Properties()));
    public static final Item f_42468_ = reg("iron_helmet", new Item(new Item.Properties().m_41503_(165)));
    public static final Item f_42469_ = reg("iron_chestplate", new Item(new Item.Properties().m_41503_(240)));
    public static final Item f_42470_ = reg("iron_leggings", new Item(new Item.Properties().m_41503_(225)));
    public static final Item f_42471_ = reg("iron_boots", new Item(new Item.Properties().m_41503_(195)));
    public static final Item f_42518_ = reg("slime_ball", new Item(new Item.Properties()));
    public static final Item f_42521_ = reg("egg", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42535_ = reg("white_dye", new Item(new Item.Properties()));
    public static final Item f_42584_ = reg("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42740_ = reg("shield", new Item(new Item.Properties().m_41503_(336)));

    private static Item reg(String id, Item item) {
        item.standinId = new ResourceLocation(id);
        return item;
    }
}
