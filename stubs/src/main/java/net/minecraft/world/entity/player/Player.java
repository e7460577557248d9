// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A named player with inventory, food, cooldowns and a game mode; chat it receives is kept in
 *  {@link #standinChat}, action-bar text in {@link #standinActionBar}. (PlayerTickEvent is posted by the server
 *  and client loops around the player's tick.) */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu f_36095_ = new InventoryMenu(); // inventoryMenu
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final List<Component> standinChat = new ArrayList<>();
    public final List<Component> standinActionBar = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.m_41518_();
        inventory.m_36068_();
    }

    /** A player's base attack damage is 1. */
    @Override protected AttributeSupplier.Builder standinDefaultAttributes() { return m_21183_().m_22268_(Attributes.f_22281_, 1.0D); }

    @Override public Component m_7755_() { return Component.m_237113_(name); }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    /**
     * Every pose gets 1.62; Minecraft lowers it for crouching, swimming and sleeping.
     */
    @Override protected float standinEyeHeight(Pose pose, EntityDimensions d) { return 1.62F; }

    /** Game mode (ServerPlayer keeps it): survival here. */
    public boolean m_7500_() { return false; }
    public boolean m_5833_() { return false; }

    public Inventory m_150109_() { return inventory; }
    public FoodData m_36324_() { return foodData; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    public void m_213846_(Component message) { standinChat.add(message); }
    public void m_5661_(Component message, boolean actionBar) { (actionBar ? standinActionBar : standinChat).add(message); }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    /** drop: the stack as an item entity at the player's eyes, added to the level. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // includeThrowerName is ignored and the item gets no throw motion, unlike Minecraft's.
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        level.m_7967_(item);
        return item;
    }
}
