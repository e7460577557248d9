// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/** Health and attributes from the type's registered supplier, hurt/die with their Forge events,
 *  effects that run out, equipment slots, swing, body and head rotation. */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] equipment = new ItemStack[EquipmentSlot.values().length];
    private float health;
    public boolean f_20890_; // dead
    public float f_20883_, f_20884_, f_20885_, f_20886_; // yBodyRot, yBodyRotO, yHeadRot, yHeadRotO
    public boolean f_20911_; // swinging
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND; // swingingArm
    private int swingTime;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private int hurtCooldown; // damage immunity: 10 ticks after a hit only a stronger hit counts, by the difference
    private float lastHurtAmount;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = EntityAttributeCreationEvent.STANDIN_ATTRIBUTES.get(type);
        (supplier != null ? supplier : standinDefaultAttributes().m_22265_()).standinValues().forEach((a, v) -> attributes.put(a, new AttributeInstance(v)));
        Arrays.fill(equipment, ItemStack.f_41583_);
        health = m_21233_();
    }

    /** The base values of a type that has none registered (the player's). */
    protected AttributeSupplier.Builder standinDefaultAttributes() { return m_21183_(); }

    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22278_, 0.0D)
                .m_22268_(Attributes.f_22279_, 0.7D).m_22268_(Attributes.f_22284_, 0.0D);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_; f_20886_ = f_20885_;
        effects.values().removeIf(e -> !e.standinTick());
        // A swing always lasts 6 ticks here; in the game Haste and Mining Fatigue change its
        // length.
        if (f_20911_ && ++swingTime >= 6) { f_20911_ = false; swingTime = 0; }
        if (hurtCooldown > 0) hurtCooldown--;
        if (!level.f_46443_) standinAiStep();
    }

    // ---- attributes, health ----

    @Nullable public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }
    public double m_21133_(Attribute a) { AttributeInstance i = attributes.get(a); return i != null ? i.m_22135_() : a.m_22082_(); }
    /** A blow's damage: the ATTACK_DAMAGE attribute plus the main-hand sword's damage (in the game, the sword's attribute modifier). */
    public float standinAttackDamage() {
        float base = m_21051_(Attributes.f_22281_) == null ? 0f : (float) m_21133_(Attributes.f_22281_);
        return base + (m_21205_().m_41720_() instanceof SwordItem sword ? sword.m_43299_() : 0f);
    }
    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_21153_(float h) { health = Math.max(0.0F, Math.min(h, m_21233_())); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    /** hurt: posts LivingAttackEvent (cancelled = no damage), lowers health (see hurtCooldown), dies at zero. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (level.f_46443_ || m_213877_() || f_20890_ || health <= 0.0F) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (hurtCooldown > 0 && amount <= lastHurtAmount) return false;
        float dealt = hurtCooldown > 0 ? amount - lastHurtAmount : amount;
        lastHurtAmount = amount;
        // a fresh hit (not one inside the cooldown) marks the entity hurt, so its motion goes to the client
        if (hurtCooldown == 0) { hurtCooldown = 10; f_19864_ = true; }
        if (source.m_7639_() instanceof LivingEntity attacker) { lastHurtByMob = attacker; lastHurtByMobTimestamp = f_19797_; }
        // The raw amount comes off health: no armour, Resistance or absorption reduction here,
        // unlike the game.
        m_21153_(health - dealt);
        if (health <= 0.0F) m_6667_(source);
        return true;
    }

    /** die: posts LivingDeathEvent (cancelled = stays); else marked dead and, unless a player, removed. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        f_20890_ = true;
        // Removed at once, with no loot dropped; in the game the body stays for the death
        // animation before removal.
        if (!(this instanceof Player)) m_146870_();
    }

    /** Alive again with full health and no effects (a player's respawn). */
    public void standinRevive() { f_20890_ = false; effects.clear(); health = m_21233_(); }

    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public RandomSource m_217043_() { return f_19796_; }
    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; }
    @Nullable protected SoundEvent m_5592_() { return null; }
    public float m_6100_() { return 1.0F; }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.m_19544_());
        if (old != null && (old.m_19564_() > e.m_19564_() || old.m_19564_() == e.m_19564_() && old.m_19557_() >= e.m_19557_())) return false;
        effects.put(e.m_19544_(), e);
        return true;
    }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment[slot.ordinal()]; }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment[slot.ordinal()] = stack; }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    // ---- body, head, actions ----

    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }
    @Override public void m_5618_(float yBodyRot) { f_20883_ = yBodyRot; }
    /** isSleeping: ServerPlayer keeps a bed position; nothing else sleeps. */
    public boolean m_5803_() { return false; }
    public void m_6674_(InteractionHand hand) { f_20911_ = true; f_20912_ = hand; swingTime = 0; }
    /** jumpFromGround: upward motion of 0.42 (the stand-in has no gravity to bring it back). */
    protected void m_6135_() { Vec3 v = m_20184_(); m_20334_(v.f_82479_, 0.42D, v.f_82481_); f_19812_ = true; }

    /** hasLineOfSight: no block between the two eyes (same level, within 128 blocks). */
    public boolean m_142582_(Entity e) {
        if (e.m_9236_() != level || m_20280_(e) > 128.0 * 128.0) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_()), to = new Vec3(e.m_20185_(), e.m_20188_(), e.m_20189_());
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // ---- NBT ----

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }

    /**
     * Only health is read back here; the game also restores effects and attributes from the tag.
     */
    @Override
    protected void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) health = tag.m_128457_("Health"); }
}
