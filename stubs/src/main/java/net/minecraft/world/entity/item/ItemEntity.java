// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: falls until it rests on a block, and once its pickup delay is over a touching
 *  player takes it into the inventory. */
public class ItemEntity extends net.minecraft.world.entity.Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        item = stack;
    }

    public ItemStack m_32055_() { return item; }

    public void m_32010_(int ticks) { pickupDelay = ticks; }

    /**
     * Never merges or despawns, unlike Minecraft's.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) pickupDelay--;
        Vec3 v = m_20184_().m_82520_(0, -0.04, 0), to = m_20182_().m_82549_(v);
        BlockPos below = new BlockPos((int) Math.floor(to.f_82479_), (int) Math.floor(to.f_82480_), (int) Math.floor(to.f_82481_));
        if (m_9236_().m_8055_(below).standinBlocksMotion()) {
            m_6034_(to.f_82479_, below.m_123342_() + 1.0, to.f_82481_);
            v = Vec3.f_82478_;
        }
        m_20256_(v);
        if (m_9236_().f_46443_ || pickupDelay > 0) return;
        for (Player p : m_9236_().m_6443_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0), p -> p.m_6084_() && !p.m_5833_())) {
            p.m_150109_().m_36054_(item);
            if (item.m_41619_()) { m_146870_(); return; }
        }
    }

    @Override protected void m_8097_() {}

    /**
     * Only the delay is saved; Minecraft also writes the Item stack and Age, so the stack here
     * reloads empty.
     */
    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128405_("PickupDelay", pickupDelay); }

    @Override
    protected void m_7378_(CompoundTag tag) { pickupDelay = tag.m_128451_("PickupDelay"); }
}
