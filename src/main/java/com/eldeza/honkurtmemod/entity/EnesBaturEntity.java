/*
 * Server-side behaviour for a named performer mob that never walks, holds a microphone, and can
 * only be killed through killByKoylu21 or one specific damage source. A synced boolean chooses, on
 * each server tick, between two poses: a singing pose with locked yaw, an upward gaze, hops and
 * arm swings, or a neutral pose that keeps only vertical motion. Spawn finalisation and every tick
 * reapply the name, its visibility and the held item. The first server tick of each loaded
 * instance hands the entity to ConcertHandler to prepare its stage. The damage override refuses
 * hits unless the kill flag is set, so killByKoylu21 must set that flag before it applies damage.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.quest.ConcertHandler;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class EnesBaturEntity extends PathfinderMob {
    /**
     * Synced to clients so both sides agree on which pose applies; it is registered with a false
     * default in the synched-data setup below.
     */
    private static final EntityDataAccessor<Boolean> DATA_SINGING = SynchedEntityData.m_135353_(EnesBaturEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Once set, the damage override accepts any source. Only killByKoylu21 sets it, and this class
     * never resets it.
     */
    private boolean allowKoylu21Kill = false;
    /**
     * Not written to NBT, so the stage check in the tick runs again for each newly created or
     * reloaded instance.
     */
    private boolean checkedStageSetup = false;

    public EnesBaturEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237113_("Enes Batur"));
        this.m_20340_(true);
        this.m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The key must be registered here before isSinging or setSinging can read or write it.
        this.f_19804_.m_135372_(DATA_SINGING, false);
    }

    public boolean isSinging() { return this.f_19804_.m_135370_(DATA_SINGING); }
    public void setSinging(boolean singing) { this.f_19804_.m_135381_(DATA_SINGING, singing); }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_6593_(Component.m_237113_("Enes Batur"));
        this.m_20340_(true);
        this.m_21530_();
        // Paired with the zero drop chance on the next line, so the microphone is not dropped.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MIKROFON.get()));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        return data;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the logical server, and the cast check returns early for
        // any server world that is not a ServerLevel.
        if (!this.m_9236_().f_46443_) {
            ServerLevel level = null;
            if (this.m_9236_() instanceof ServerLevel) {
                level = (ServerLevel) this.m_9236_();
            } else {
                return;
            }
            // Restores the name, its visibility and the microphone if anything removed them, so
            // the mob's identity is repaired every tick.
            if (!this.m_8077_()) this.m_6593_(Component.m_237113_("Enes Batur"));
            if (!this.m_20151_()) this.m_20340_(true);
            if (this.m_21205_().m_41619_()) {
                this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MIKROFON.get()));
            }
            // The flag is set before the call, so the stage setup is attempted only once per
            // instance even if the call throws.
            if (!checkedStageSetup) {
                checkedStageSetup = true;
                ConcertHandler.ensureConcertSiteForEnes(level, this);
            }
            // Navigation is stopped on every tick, so the mob never follows a path; only the
            // velocity set below moves it.
            this.m_21573_().m_26573_();
            if (this.isSinging()) {
                // Lock rotation and look upward
                this.m_146922_(0.0f);
                // The previous-tick yaw and the body and head yaw are zeroed too, so clients do
                // not interpolate from an old facing.
                this.f_19859_ = 0.0f; this.f_20883_ = 0.0f; this.f_20885_ = 0.0f;
                this.m_146926_(-65.0f);
                this.f_19860_ = -65.0f;
                // Broadcasts a head yaw of 0 to tracking clients so their head rotation matches
                // the locked yaw.
                level.m_7726_().m_8445_(this, new ClientboundRotateHeadPacket(this, (byte)0));
                // An upward velocity of 0.42 on every grounded tick makes the mob jump again as
                // soon as it lands.
                if (this.m_20096_()) {
                    // Hop while on the ground
                    this.m_20334_(0, 0.42, 0);
                }
                // Swings on ticks whose count is a multiple of 5, which gives four swings per 20
                // ticks.
                if (this.f_19797_ % 5 == 0) { this.m_6674_(InteractionHand.MAIN_HAND); }
            } else {
                // Reset pose and keep only vertical motion
                this.m_146922_(0.0f);
                this.f_19859_ = 0.0f; this.f_20883_ = 0.0f; this.f_20885_ = 0.0f;
                this.m_146926_(0.0f);
                this.f_19860_ = 0.0f;
                // Horizontal velocity is zeroed but the current vertical component is kept, so the
                // mob still falls.
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
            }
        }
    }

    // Lets Koylu21 bypass the damage immunity
    public void killByKoylu21(Koylu21Entity killer) {
        // The flag must be set before the hit, or the damage override below rejects it.
        this.allowKoylu21Kill = true;
        this.setSinging(false);
        this.m_6469_(this.m_269291_().m_269333_(killer), 1000.0f);
        // If the 1000-damage hit left the mob alive, health is forced to 0 and death runs with the
        // same killer-attributed source.
        if (this.m_6084_()) { this.m_21153_(0.0f); this.m_6667_(this.m_269291_().m_269333_(killer)); }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Rejects every hit unless the kill flag is set or the source is the very object returned
        // by that damage-sources getter; the comparison is by reference.
        if (!this.allowKoylu21Kill && source != this.m_269291_().m_269341_()) return false;
        return super.m_6469_(source, amount);
    }

    /**
     * Returns false, so the mob is never removed for being far from players.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }
}
