// Stand-in for Minecraft's net.minecraft.world.entity.Mob (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected MoveControl f_21342_;
    protected LookControl f_21365_;
    protected PathNavigation f_21344_;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired, noAi;
    public final Map<EquipmentSlot, Float> standinDropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        this.f_21365_ = new LookControl(this);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /**
     * The game also adds attack knockback here; this stub adds only follow range.
     */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    protected void m_8099_() {}

    protected PathNavigation m_6037_(Level level) { return new PathNavigation(this, level); }

    public PathNavigation m_21573_() { return f_21344_; }
    public MoveControl m_21566_() { return f_21342_; }
    public LookControl m_21563_() { return f_21365_; }

    @Nullable public LivingEntity m_5448_() { return target; }
    public void m_6710_(@Nullable LivingEntity t) { this.target = t; }

    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }

    public void m_21557_(boolean b) { noAi = b; }
    public boolean m_21525_() { return noAi; }

    public void m_21409_(EquipmentSlot slot, float chance) { standinDropChances.put(slot, chance); }

    /** Spawn setup hook: the plain host does nothing but hand the group data back. */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType type,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        return data;
    }

    /** Melee hit: hurts the target with a mob-attack source for the ATTACK_DAMAGE attribute and the held sword. */
    public boolean m_7327_(Entity t) {
        // Unlike the game, no knockback, enchantment bonus or fire is applied; only the hurt
        // call's result is returned.
        return t.m_6469_(m_269291_().m_269333_(this), standinAttackDamage());
    }

    /** Turns body and head toward the entity by at most the given degrees. */
    public void m_21391_(Entity e, float yMax, float xMax) {
        double dx = e.m_20185_() - m_20185_(), dz = e.m_20189_() - m_20189_();
        double dy = e.m_20188_() - m_20188_();
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        m_146922_(turn(m_146908_(), yaw, yMax));
        m_146926_(turn(m_146909_(), pitch, xMax));
    }

    private static float turn(float from, float to, float max) {
        float d = ((to - from) % 360f + 540f) % 360f - 180f;
        return from + Math.max(-max, Math.min(max, d));
    }

    /** Server-side AI step of the stand-in's tick: target goals, goals, then the move control. */
    @Override
    protected void standinAiStep() {
        super.standinAiStep();
        if (noAi || m_9236_() == null || m_9236_().f_46443_) return;
        f_21346_.standinTick();
        f_21345_.standinTick();
        f_21344_.standinTick();
        f_21342_.m_8126_();
        if (!m_20068_() && !m_20096_()) m_20256_(m_20184_().m_82520_(0, -0.08, 0)); // gravity until it lands
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
        // The game saves hand and armour items as HandItems and ArmorItems lists along with their
        // drop chances; this stub writes one Equipment.<slot> tag for each non-empty slot and
        // saves no drop chances.
        for (EquipmentSlot slot : EquipmentSlot.values()) { // hand and armour items
            ItemStack stack = m_6844_(slot);
            if (stack.m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128359_("id", ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
            item.m_128405_("Count", stack.m_41613_());
            if (stack.m_41783_() != null) item.m_128365_("tag", stack.m_41783_().m_6426_());
            tag.m_128365_("Equipment." + slot, item);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!tag.m_128441_("Equipment." + slot)) continue;
            CompoundTag item = tag.m_128469_("Equipment." + slot);
            ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(item.m_128461_("id"))), item.m_128451_("Count"));
            if (item.m_128441_("tag")) stack.m_41751_(item.m_128469_("tag"));
            m_8061_(slot, stack);
        }
    }
}
