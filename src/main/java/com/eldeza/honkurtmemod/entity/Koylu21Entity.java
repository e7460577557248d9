/*
 * A boss mob whose server tick runs one of three modes. In a chase mode it runs straight at a
 * linked EnesBaturEntity and kills it on contact. In an idle mode it stands still facing the
 * nearest player. In a boss-fight mode, gated by a synced boolean, it melees and uses two timed
 * skills. setTargetEnes starts the chase, setupBossFight switches fighting on and resets stats,
 * gear and skill timers, and resetAfterPlayerDeath switches it off. tickBossSkills is a per-tick
 * state machine over shared cooldown, windup and phase fields, and those same fields block the
 * melee goal while a skill runs.
 */
package com.eldeza.honkurtmemod.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class Koylu21Entity extends PathfinderMob {

    /**
     * Synced flag that defaults to false in m_8097_; it is read by isBossFighting, the wrapped
     * melee goal, the tick branch choice and the damage filter.
     */
    private static final EntityDataAccessor<Boolean> DATA_BOSS_FIGHTING =
            SynchedEntityData.m_135353_(Koylu21Entity.class, EntityDataSerializers.f_135035_);

    /**
     * Looked up in the server level on each tick, but only while hasKilledEnes is false.
     */
    @Nullable private UUID targetEnesUuid = null;
    /**
     * Starts true so a freshly spawned entity skips the chase; only setTargetEnes clears it, and
     * the tick sets it back after the kill or once the target is gone or dead.
     */
    private boolean hasKilledEnes = true;

    /**
     * Tick countdowns that stop at 0; they only advance inside tickBossSkills, so they freeze
     * whenever there is no target.
     */
    private int skill1Cooldown = 100;
    private int skill2Cooldown = 160;
    /**
     * While above 0 the entity holds still and the melee goal is blocked; the wave fires on the
     * tick it reaches 0.
     */
    private int skill1WindupTicks = 0;
    private int skill2Phase = 0; // 0 idle, 1 crouch, 2 spin-leap
    /**
     * Remaining ticks of the current skill 2 phase: 16 for the crouch, then at most 28 for the
     * spin-leap.
     */
    private int skill2Ticks = 0;
    /**
     * Advanced 55 degrees per tick modulo 360 during the spin.
     */
    private float spinYaw = 0f;

    /**
     * Applies the same naming and flag calls as m_6518_; the tick re-applies both whenever it
     * finds them missing.
     */
    public Koylu21Entity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.koylu_21"));
        this.m_20340_(true);
        this.m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_BOSS_FIGHTING, false);
    }

    public boolean isBossFighting() {
        return this.f_19804_.m_135370_(DATA_BOSS_FIGHTING);
    }

    public void setBossFighting(boolean fighting) {
        this.f_19804_.m_135381_(DATA_BOSS_FIGHTING, fighting);
    }

    /**
     * Arms the chase: from the next tick on, the tick runs toward this entity until contact.
     */
    public void setTargetEnes(EnesBaturEntity enes) {
        this.targetEnesUuid = enes.m_20148_();
        this.hasKilledEnes = false;
    }

    public boolean hasKilledEnes() {
        return this.hasKilledEnes;
    }

    public void setupBossFight(ServerPlayer player) {
        this.hasKilledEnes = true;
        this.setBossFighting(true);
        AttributeInstance maxHealthAttr = this.m_21051_(Attributes.f_22276_);
        if (maxHealthAttr != null) maxHealthAttr.m_22100_(50.0);
        AttributeInstance attackAttr = this.m_21051_(Attributes.f_22281_);
        if (attackAttr != null) attackAttr.m_22100_(0.5);
        AttributeInstance speedAttr = this.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22100_(0.24);
        this.m_21153_(this.m_21233_());
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42470_));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42471_));
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        // Covers every slot, including ones not equipped above.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_21409_(slot, 0f);
        }
        // Skill 1 becomes ready 60 ticks before skill 2. Clearing the windup and phase makes a
        // fight restarted mid-skill begin clean.
        this.skill1Cooldown = 90;
        this.skill2Cooldown = 150;
        this.skill1WindupTicks = 0;
        this.skill2Phase = 0;
        this.skill2Ticks = 0;
        // Hands the player to m_6710_, the same call the tick uses when it picks a new opponent.
        this.m_6710_(player);
    }

    /** Oyuncu ölünce çağrılır; Köylü 21 merkeze döner ve beklemeye geçer. */
    public void resetAfterPlayerDeath(@Nullable BlockPos stageCenter) {
        // Clearing the flag first sends the next tick to the idle branch and re-blocks both the
        // melee goal and the damage filter. Cooldowns are left as they are because setupBossFight
        // overwrites them.
        this.setBossFighting(false);
        this.m_6710_(null);
        this.m_21573_().m_26573_();
        this.skill1WindupTicks = 0;
        this.skill2Phase = 0;
        this.skill2Ticks = 0;
        this.m_20124_(Pose.STANDING);

        // Boss ekipmanlarını çıkar ve normal köylü görünümüne dön.
        this.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        this.m_21153_(this.m_21233_());

        // A null centre leaves the entity where it is. Otherwise it goes to the block's horizontal
        // middle, 2 above: centre (10, 64, -3) gives (10.5, 66, -2.5).
        if (stageCenter != null) {
            this.m_6021_(stageCenter.m_123341_() + 0.5D, stageCenter.m_123342_() + 2.0D, stageCenter.m_123343_() + 0.5D);
        }
    }

    /**
     * The first three base values are the ones setupBossFight restores; the fourth, 48.0, is only
     * set here.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 50.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22281_, 0.5)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    /**
     * Priorities 0, 1 and 3. The melee goal is wrapped so that both starting and continuing also
     * require fighting, no windup and skill2Phase 0, which keeps it from moving the mob during a
     * skill.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 0.95, true) {
            @Override
            public boolean m_8036_() {
                return isBossFighting() && skill1WindupTicks <= 0 && skill2Phase == 0 && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return isBossFighting() && skill1WindupTicks <= 0 && skill2Phase == 0 && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 12f));
    }

    /**
     * Runs the parent setup first, then repeats the constructor's naming and gives the main hand
     * its default item with 0 passed to m_21409_ for that slot.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                   MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                   @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.koylu_21"));
        this.m_20340_(true);
        this.m_21530_();
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        this.m_21409_(EquipmentSlot.MAINHAND, 0f);
        return data;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All logic below is server-side. The order is: repair name, flag and weapon, then the
        // chase phase (which returns early), then fight or idle.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        if (this.f_19797_ == 1 || !this.m_8077_()) {
            this.m_6593_(Component.m_237115_("entity.honkurtmemod.koylu_21"));
        }
        if (!this.m_20151_()) {
            this.m_20340_(true);
        }

        // An empty hand or one holding Items.f_42393_ is reset to the default item; any other item
        // is left alone.
        if (this.m_21205_().m_41619_() || this.m_21205_().m_150930_(Items.f_42393_)) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        }

        // Enes aşaması: Enes'e koş ve melee ile öldür.
        if (!hasKilledEnes && targetEnesUuid != null) {
            Entity e = serverLevel.m_8791_(targetEnesUuid);
            if (e instanceof EnesBaturEntity enes && enes.m_6084_()) {
                faceEntity(serverLevel, enes);
                // A squared distance of 4.5 means contact within about 2.12 blocks.
                double distSq = this.m_20280_(enes);
                // Enes ile temas olunca öldür.
                if (distSq <= 4.5) {
                    this.m_6674_(InteractionHand.MAIN_HAND);
                    serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12313_, SoundSource.HOSTILE, 1.5f, 0.9f);
                    serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12316_, SoundSource.HOSTILE, 1.5f, 1.0f);
                    enes.killByKoylu21(this);
                    hasKilledEnes = true;
                    // Enes ölünce boss animasyonlarına girmeden bekle.
                    this.m_21573_().m_26573_();
                    this.m_20256_(Vec3.f_82478_);
                    // Skips the fight and idle branches for the rest of this tick.
                    return;
                } else {
                    this.m_274367_(1.5f);
                    // Doğrudan Enes'e doğru hareket et.
                    double dx = enes.m_20185_() - this.m_20185_();
                    double dz = enes.m_20189_() - this.m_20189_();
                    double dist = Math.max(0.01D, Math.hypot(dx, dz));
                    double speed = 0.35D; // melee hız
                    double vx = dx / dist * speed;
                    double vz = dz / dist * speed;
                    this.m_6478_(MoverType.SELF, new Vec3(vx, 0.0, vz));
                    // When both checks pass, the velocity gets an upward 0.42 with the same
                    // horizontal step.
                    if (this.f_19862_ && this.m_20096_()) {
                        this.m_20334_(vx, 0.42, vz);
                    }
                }
                // This return also covers the approach branch, so nothing below runs while the
                // target is alive.
                return;
            }
            // The target is missing, dead or of another type, so the chase is dropped for good.
            hasKilledEnes = true;
        }

        if (this.isBossFighting()) {
            LivingEntity target = this.m_5448_();
            // Retargets to the nearest player within 48 blocks, but only a ServerPlayer for which
            // both m_7500_ and m_5833_ are false. Otherwise the tick ends before any skill timer
            // advances.
            if (target == null || !target.m_6084_()) {
                Player nearest = serverLevel.m_45930_(this, 48.0D);
                if (nearest instanceof ServerPlayer sp && !sp.m_7500_() && !sp.m_5833_()) {
                    this.m_6710_(sp);
                    target = sp;
                } else {
                    return;
                }
            }
            tickBossSkills(serverLevel, target);
        } else {
            // Boss savaşı kapalıyken yerinde bekle ve en yakın oyuncuya bak.
            this.m_21573_().m_26573_();
            // Zeroes horizontal velocity and keeps the vertical component.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            Player nearest = serverLevel.m_45930_(this, 16.0D);
            if (nearest != null) faceEntity(serverLevel, nearest);
        }
    }

    /**
     * Both cooldowns tick down first on every call, even while a skill runs. Then the active state
     * wins: windup, crouch, spin. Only when all three are idle does it try to start skill 1, then
     * skill 2.
     */
    private void tickBossSkills(ServerLevel serverLevel, LivingEntity target) {
        if (skill1Cooldown > 0) skill1Cooldown--;
        if (skill2Cooldown > 0) skill2Cooldown--;

        if (skill1WindupTicks > 0) {
            skill1WindupTicks--;
            this.m_21573_().m_26573_();
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            faceEntity(serverLevel, target);
            this.m_146926_(-65f);
            // The counter is decremented first, so with a windup of 16 it takes the values 15 down
            // to 0. Of those, 15, 12, 9, 6, 3 and 0 swing, which makes six swings.
            if (skill1WindupTicks % 3 == 0) this.m_6674_(InteractionHand.MAIN_HAND);
            serverLevel.m_8767_(ParticleTypes.f_123758_, m_20185_(), m_20188_() + 0.4, m_20189_(), 4, 0.5, 0.4, 0.5, 0.5);
            if (skill1WindupTicks == 0) fireSonicNoteWave(serverLevel, target);
            return;
        }

        if (skill2Phase == 1) {
            skill2Ticks--;
            this.m_21573_().m_26573_();
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            faceEntity(serverLevel, target);
            this.m_20124_(Pose.CROUCHING);
            serverLevel.m_8767_(ParticleTypes.f_123792_, m_20185_(), m_20186_() + 1.0, m_20189_(), 2, 0.3, 0.3, 0.3, 0.02);
            // After 16 crouch ticks, the mob switches to the spin and launches toward the target.
            if (skill2Ticks <= 0) {
                this.m_20124_(Pose.STANDING);
                skill2Phase = 2;
                skill2Ticks = 28;
                spinYaw = this.m_146908_();
                double dx = target.m_20185_() - this.m_20185_();
                double dz = target.m_20189_() - this.m_20189_();
                double horiz = Math.max(0.1, Math.hypot(dx, dz));
                // Horizontal leap speed is 0.38 plus 0.14 per block of distance, capped at 0.95
                // from about 4.07 blocks on. At 3 blocks that gives 0.80 along the target
                // direction, plus 0.54 upward. The 0.1 floor keeps the division finite.
                double leapSpeed = Math.min(0.95, 0.38 + horiz * 0.14);
                this.m_20334_(dx / horiz * leapSpeed, 0.54, dz / horiz * leapSpeed);
                serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12504_, SoundSource.HOSTILE, 1.5f, 0.7f);
                serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.5f, 0.8f);
            }
            return;
        }

        if (skill2Phase == 2) {
            skill2Ticks--;
            spinYaw = (spinYaw + 55f) % 360f;
            this.m_146922_(spinYaw);
            this.f_19859_ = spinYaw;
            this.f_20883_ = spinYaw;
            this.f_20885_ = spinYaw;
            // Head yaw is scaled to 256 steps: 90 degrees becomes 64.
            serverLevel.m_7726_().m_8445_(this, new ClientboundRotateHeadPacket(this, (byte) Mth.m_14143_(spinYaw * 256f / 360f)));
            if (skill2Ticks % 2 == 0) {
                this.m_6674_(InteractionHand.MAIN_HAND);
                serverLevel.m_8767_(ParticleTypes.f_123766_, m_20185_(), m_20186_() + 1.0, m_20189_(), 1, 0.2, 0.1, 0.2, 0.0);
            }
            // Because the counter starts at 28, the value falls below 22 only after 7 ticks, so
            // the ground check cannot end the spin at takeoff. Otherwise the spin ends after all
            // 28 ticks, and the impact fires either way.
            if ((this.m_20096_() && skill2Ticks < 22) || skill2Ticks <= 0) {
                skill2Phase = 0;
                performSpinSlamImpact(serverLevel, target);
            }
            return;
        }

        // The limits are squared: skill 1 needs at most 14 blocks (196), and skill 2 needs between
        // 3 and 15 blocks (9 to 225).
        double distSq = this.m_20280_(target);
        if (skill1Cooldown <= 0 && distSq <= 14 * 14) {
            // Cooldown 180, and a windup of 16 that ends in fireSonicNoteWave.
            skill1Cooldown = 180;
            skill1WindupTicks = 16;
            serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12507_, SoundSource.HOSTILE, 1.8f, 0.6f);
            if (target instanceof ServerPlayer sp) {
                // Sends the target player a chat line of the translated name in angle brackets,
                // coloured 0xFF4444, followed by the skill text in 0xFFFF55.
                sp.m_213846_(
                        Component.m_237113_("<").m_130938_(s -> s.m_178520_(0xFF4444))
                                .m_7220_(Component.m_237115_("entity.honkurtmemod.koylu_21").m_130938_(s -> s.m_178520_(0xFF4444)))
                                .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xFF4444)))
                                .m_7220_(Component.m_237115_("chat.honkurtmemod.koylu21.skill1").m_130938_(s -> s.m_178520_(0xFFFF55)))
                );
            }
            // Stops skill 2 from starting on the same tick.
            return;
        }

        if (skill2Cooldown <= 0 && distSq >= 3 * 3 && distSq <= 15 * 15) {
            // Cooldown 220, and 16 crouch ticks before the leap.
            skill2Cooldown = 220;
            skill2Phase = 1;
            skill2Ticks = 16;
            serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12503_, SoundSource.HOSTILE, 1.8f, 0.5f);
            if (target instanceof ServerPlayer sp) {
                sp.m_213846_(
                        Component.m_237113_("<").m_130938_(s -> s.m_178520_(0xFF4444))
                                .m_7220_(Component.m_237115_("entity.honkurtmemod.koylu_21").m_130938_(s -> s.m_178520_(0xFF4444)))
                                .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xFF4444)))
                                .m_7220_(Component.m_237115_("chat.honkurtmemod.koylu21.skill2").m_130938_(s -> s.m_178520_(0xFFAA00)))
                );
            }
        }
    }

    /**
     * Draws a particle line from this entity's eye point toward the target's, then hits the target
     * if it is within 15 blocks. No line-of-sight check is made.
     */
    private void fireSonicNoteWave(ServerLevel serverLevel, LivingEntity target) {
        serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144171_, SoundSource.HOSTILE, 1.6f, 0.9f);
        serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12209_.get(), SoundSource.HOSTILE, 2.0f, 0.5f);
        Vec3 start = this.m_146892_();
        Vec3 toTarget = target.m_146892_().m_82546_(start);
        double dist = Math.min(14.0, toTarget.m_82553_());
        Vec3 dir = toTarget.m_82541_();
        // Points lie every 0.8 blocks from 1.0 up to the capped distance plus 1. At a distance of
        // 5 that is d = 1.0, 1.8, … 5.8, which is 7 points.
        for (double d = 1.0; d <= dist + 1.0; d += 0.8) {
            Vec3 p = start.m_82549_(dir.m_82490_(d));
            serverLevel.m_8767_(ParticleTypes.f_123758_, p.f_82479_, p.f_82480_, p.f_82481_, 3, 0.25, 0.25, 0.25, 0.5);
            serverLevel.m_8767_(ParticleTypes.f_123797_, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.15, 0.15, 0.15, 0.05);
        }
        serverLevel.m_8767_(ParticleTypes.f_235902_, start.f_82479_ + dir.f_82479_ * 2.0, start.f_82480_ + dir.f_82480_ * 2.0, start.f_82481_ + dir.f_82481_ * 2.0, 1, 0, 0, 0, 0);
        if (this.m_20280_(target) <= 15 * 15) {
            // 2.5 damage, plus a push of 0.45 along the horizontal part of the direction and 0.22
            // upward.
            target.m_6469_(this.m_269291_().m_269333_(this), 2.5f);
            Vec3 kb = dir.m_82490_(0.45);
            target.m_5997_(kb.f_82479_, 0.22, kb.f_82481_);
            target.f_19864_ = true;
        }
    }

    /**
     * Particle ring at radius 2.5 around the landing point, then a hit if the target is within 4
     * blocks.
     */
    private void performSpinSlamImpact(ServerLevel serverLevel, LivingEntity target) {
        serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11668_, SoundSource.HOSTILE, 0.9f, 1.2f);
        serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.5f, 1.0f);
        for (int i = 0; i < 24; i++) {
            // 24 points spaced 15 degrees apart.
            double angle = (Math.PI * 2.0 * i) / 24.0;
            double rx = m_20185_() + Math.cos(angle) * 2.5;
            double rz = m_20189_() + Math.sin(angle) * 2.5;
            serverLevel.m_8767_(ParticleTypes.f_123796_, rx, m_20186_() + 0.2, rz, 2, 0.1, 0.05, 0.1, 0.02);
            serverLevel.m_8767_(ParticleTypes.f_123797_, rx, m_20186_() + 0.4, rz, 2, 0.1, 0.1, 0.1, 0.05);
        }
        if (this.m_20280_(target) <= 4 * 4) {
            // 3.0 damage, plus a push of 0.55 directly away from the mob and 0.35 upward. The 0.1
            // floor avoids dividing by zero when the target stands on the mob's position.
            target.m_6469_(this.m_269291_().m_269333_(this), 3.0f);
            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            double d = Math.max(0.1, Math.hypot(dx, dz));
            target.m_5997_(dx / d * 0.55, 0.35, dz / d * 0.55);
            target.f_19864_ = true;
        }
    }

    /**
     * Sets the mob's yaw and pitch toward the target and writes the same value into each stored
     * rotation field so the turn is not interpolated from an old angle. It then sends a
     * head-rotation packet so clients see the change at once.
     */
    private void faceEntity(ServerLevel serverLevel, Entity target) {
        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        double dy = target.m_20188_() - m_20188_();
        double horizDist = Math.sqrt(dx * dx + dz * dz);
        // 57.2957763671875 converts radians to degrees; the yaw is shifted by -90 degrees.
        float targetYaw = (float)(Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
        float targetPitch = (float)-(Mth.m_14136_(dy, horizDist) * 57.2957763671875);
        this.m_146922_(targetYaw);
        this.f_19859_ = targetYaw;
        this.f_20883_ = targetYaw;
        this.f_20884_ = targetYaw;
        this.f_20885_ = targetYaw;
        this.f_20886_ = targetYaw;
        this.m_146926_(targetPitch);
        this.f_19860_ = targetPitch;
        // The same 256-step scaling as in the spin, for example 180 degrees gives 128.
        byte headYawByte = (byte) Mth.m_14143_(targetYaw * 256f / 360f);
        serverLevel.m_7726_().m_8445_(this, new ClientboundRotateHeadPacket(this, headYawByte));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // While not fighting, every source except the one m_269341_ returns is refused and
        // reported as no damage.
        if (!isBossFighting() && source != this.m_269291_().m_269341_()) return false;
        return super.m_6469_(source, amount);
    }

    /** Oyuncudan uzaklaşınca despawn olmaz. */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }
}
