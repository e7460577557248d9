// Stand-in for Minecraft's net.minecraft.world.item.SwordItem (plain, for running the mod without the game; not the real class).
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    /** attack speed modifier as given (the game adds it to the player's base of 4) */
    public final float standinAttackSpeed;
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Properties p) {
        super(tier, p);
        this.attackDamage = attackDamage + tier.m_6631_();
        this.standinAttackSpeed = attackSpeed;
    }
    public float m_43299_() { return attackDamage; }
}
