// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 hotbar), then 4 armour slots (feet, legs, chest, head), then the offhand. */
public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_)); // items
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_)); // armor
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_)); // offhand
    public int f_35977_; // selected hotbar slot
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    private List<ItemStack> listFor(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int indexIn(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    public int m_6643_() { return 41; }
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < 41 ? listFor(slot).get(indexIn(slot)) : ItemStack.f_41583_; }
    /**
     * A slot of 41 or more throws here; Minecraft's ignores it.
     */
    public void m_6836_(int slot, ItemStack stack) { listFor(slot).set(indexIn(slot), stack); }
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    /** removeItem: takes up to count from the slot and returns what was taken. */
    public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = s.m_41620_(count);
        if (s.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }

    /** add: fills stacks of the same item, then empty main slots; the stack keeps what did not fit.
     *  True when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        // Minecraft tops up the selected slot and the offhand before the rest; this goes by slot
        // order.
        if (stack.m_41619_()) return false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
                ItemStack s = f_35974_.get(i);
                if (pass == 0 && !s.m_41619_() && s.m_150930_(stack.m_41720_()) && java.util.Objects.equals(s.m_41783_(), stack.m_41783_())) {
                    int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                    if (move > 0) { s.m_41769_(move); stack.m_41774_(move); }
                } else if (pass == 1 && s.m_41619_()) {
                    f_35974_.set(i, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
                }
            }
        }
        return stack.m_41619_();
    }

    /** Each stack's inventoryTick, once per player tick. */
    public void m_36068_() {
        for (int i = 0; i < 41; i++) m_8020_(i).m_41666_(f_35978_.m_9236_(), f_35978_, indexIn(i), i == f_35977_);
    }
}
