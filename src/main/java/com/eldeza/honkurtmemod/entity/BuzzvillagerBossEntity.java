/*
 * Defines a boss mob that fights only inside a circular arena of radius 15 blocks around a stored
 * center, which is set at spawn and saved with the entity. On the server, each tick updates the
 * boss bar and pulls the boss back toward the center. It also drops any target that leaves the
 * arena and advances a slam state machine: idle cooldown, rise, hover with a ground marker, then
 * dive. The dive ends in executeSlamImpact, which hurts and knocks back nearby entities. On death
 * the bar is cleared, nearby players receive two dialogue packets, one foot item drops and a
 * player killer gets a chat line.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.OpenDialoguePacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

public class BuzzvillagerBossEntity extends PathfinderMob {

    /**
     * Players are added and removed as they start and stop seeing the boss, progress is refreshed
     * every server tick, and m_7706_ clears it on death.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.m_237115_("entity.honkurtmemod.buzzvillager_boss"),
            BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Counts down once per idle tick; starting at 140 delays the first slam by 140 ticks, and
     * every impact resets it to 180.
     */
    private int slamCooldown = 140;
    /**
     * 0 is idle, 1 is rising, 2 is hovering with the marker and 3 is diving; anything other than 0
     * also stops the melee goal.
     */
    private int slamPhase = 0;
    private int slamTimer = 0;
    /**
     * Captured once at the end of the rise and cleared after impact, so it is non-null only during
     * the hover and dive phases.
     */
    private Vec3 slamTargetPos = null;
    /**
     * Horizontal radius used by the target filter, the tick leash and the per-tick target drop
     * alike.
     */
    private static final int MAX_ARENA_RADIUS = 15;

    /**
     * These defaults hold only until m_6518_ or a saved tag replaces them.
     */
    private int arenaCenterX = -40;
    private int arenaCenterZ = 0;

    public void setArenaCenter(int x, int z) {
        this.arenaCenterX = x;
        this.arenaCenterZ = z;
    }

    public int getArenaCenterX() {
        return arenaCenterX;
    }

    public int getArenaCenterZ() {
        return arenaCenterZ;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 140.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    /**
     * Dust used for the 24-point telegraph ring drawn during the hover phase.
     */
    private static final DustParticleOptions RED_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.1F, 0.1F), 1.5F);
    /**
     * Equips the main-hand item with a drop chance of 0 and applies the same setup that m_6518_
     * repeats at spawn.
     */
    public BuzzvillagerBossEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        m_6593_(Component.m_237115_("entity.honkurtmemod.buzzvillager_boss"));
        m_20340_(true);
        m_21530_();
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The melee goal can neither start nor continue while a slam runs, so it never competes
        // with the velocities the slam code sets each tick.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false) {
            @Override public boolean m_8036_() { return slamPhase == 0 && super.m_8036_(); }
            @Override public boolean m_8045_() { return slamPhase == 0 && super.m_8045_(); }
        });
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 14.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Only players within 15 blocks horizontally of the arena center are picked; with the
        // center at (-40, 0), a player at x = -30 (distance 10) qualifies and one at x = -20
        // (distance 20) does not.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true,
                target -> Math.hypot(target.m_20185_() - getArenaCenterX(), target.m_20189_() - getArenaCenterZ()) <= MAX_ARENA_RADIUS));
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                        @Nullable CompoundTag tag) {
        // The parent spawn setup runs first, so the equipment, name and arena center below
        // override anything it set.
        groupData = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        m_6593_(Component.m_237115_("entity.honkurtmemod.buzzvillager_boss"));
        m_20340_(true);
        m_21530_();
        // Centers the arena on the values of m_146903_ and m_146907_ at spawn, replacing the -40/0
        // defaults.
        arenaCenterX = m_146903_();
        arenaCenterZ = m_146907_();
        return groupData;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Both center coordinates are stored so a reloaded boss keeps guarding the same arena.
        tag.m_128405_("ArenaCenterX", arenaCenterX);
        tag.m_128405_("ArenaCenterZ", arenaCenterZ);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Only the X key is checked, and Z is read on the assumption that it was written
        // alongside; without the key the current center is kept.
        if (tag.m_128441_("ArenaCenterX")) {
            arenaCenterX = tag.m_128451_("ArenaCenterX");
            arenaCenterZ = tag.m_128451_("ArenaCenterZ");
        }
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }
    @Override
    public void m_6457_(ServerPlayer player) { super.m_6457_(player); bossBar.m_6543_(player); }
    @Override
    public void m_6452_(ServerPlayer player) { super.m_6452_(player); bossBar.m_6539_(player); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            // Bar progress is the ratio of m_21223_() to m_21233_(), recomputed every server tick.
            bossBar.m_142711_(m_21223_() / m_21233_());

            /* Arena-lock: keep the boss inside the arena */
            double dCenter = Math.hypot(this.m_20185_() - arenaCenterX, this.m_20189_() - arenaCenterZ);
            // Soft leash beyond 12.5 blocks and hard leash beyond 14.5; with the center at (-40,
            // 0), a boss at x = -27 (distance 13) gets a 0.35 horizontal push toward (-39.5, 0.5),
            // keeping its vertical speed, while at distance 14.6 it is teleported there and
            // stopped.
            if (dCenter > (MAX_ARENA_RADIUS - 2.5)) {
                Vec3 toward = new Vec3(arenaCenterX + 0.5 - this.m_20185_(), 0, arenaCenterZ + 0.5 - this.m_20189_())
                        .m_82541_().m_82490_(0.35);
                this.m_20334_(toward.f_82479_, this.m_20184_().f_82480_, toward.f_82481_);
                if (dCenter > (MAX_ARENA_RADIUS - 0.5)) {
                    this.m_6021_(arenaCenterX + 0.5, this.m_20186_(), arenaCenterZ + 0.5);
                    this.m_20334_(0, 0, 0);
                }
            }
            LivingEntity target = this.m_5448_();
            // A target more than 15 blocks from the center is dropped, so the slam logic below
            // sees null for it this tick.
            if (target != null && Math.hypot(target.m_20185_() - arenaCenterX, target.m_20189_() - arenaCenterZ) > MAX_ARENA_RADIUS) {
                this.m_6710_(null);
                target = null;
            }

            // Whenever the main-hand stack is empty, a fresh item is put back there.
            if (m_21205_().m_41619_()) m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));

            /* --- SLAM ÁLLAPOTGÉP --- */
            if (slamPhase == 0) {
                slamCooldown--;
                // The cooldown keeps falling even with no target, so once it is at or below zero a
                // slam starts on the first tick a target passing m_6084_() exists; navigation is
                // stopped and the boss is kicked upward at 1.15.
                if (slamCooldown <= 0 && target != null && target.m_6084_()) {
                    slamPhase = 1; slamTimer = 0;
                    this.m_21573_().m_26573_();
                    this.m_20334_(0, 1.15, 0);
                    m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11693_, SoundSource.HOSTILE, 2.0F, 0.8F);
                }
            } else if (slamPhase == 1) {
                slamTimer++;
                // For 18 ticks horizontal speed is halved every tick and vertical speed is held at
                // 0.6, giving a damped, mostly straight climb.
                this.m_20334_(this.m_20184_().f_82479_ * 0.5, 0.6, this.m_20184_().f_82481_ * 0.5);
                if (slamTimer >= 18) {
                    slamPhase = 2; slamTimer = 0;
                    // The target's position is fixed here, so later target movement does not shift
                    // the marker or the impact point; with no target the boss aims at its own
                    // position.
                    slamTargetPos = (target != null) ? target.m_20182_() : this.m_20182_();
                    m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11692_, SoundSource.HOSTILE, 1.8F, 1.4F);
                }
            } else if (slamPhase == 2) {
                slamTimer++;
                // Holds a slight 0.02 upward speed for 50 ticks while redrawing, each tick, 24
                // dust points spaced 2π/24 apart on a 3.5-block ring around the impact point, plus
                // a small center burst.
                this.m_20334_(0, 0.02, 0);
                if (slamTargetPos != null && m_9236_() instanceof ServerLevel serverLevel) {
                    double r = 3.5;
                    for (int i = 0; i < 24; i += 1) {
                        double angle = (Math.PI * 2 / 24) * i;
                        double px = slamTargetPos.f_82479_ + Math.cos(angle) * r;
                        double pz = slamTargetPos.f_82481_ + Math.sin(angle) * r;
                        serverLevel.m_8767_(RED_DUST, px, slamTargetPos.f_82480_ + 0.15, pz, 1, 0, 0, 0, 0);
                    }
                    serverLevel.m_8767_(ParticleTypes.f_123744_, slamTargetPos.f_82479_, slamTargetPos.f_82480_ + 0.2, slamTargetPos.f_82481_, 2, 0.1, 0.1, 0.1, 0.02);
                }
                if (slamTimer >= 50) {
                    slamPhase = 3; slamTimer = 0;
                    if (slamTargetPos != null) {
                        Vec3 dir = slamTargetPos.m_82546_(this.m_20182_()).m_82541_();
                        // The direction is normalized in 3D, so its horizontal part times 1.3 is
                        // the opening lunge, and -2.0 replaces the vertical part.
                        this.m_20334_(dir.f_82479_ * 1.3, -2.0, dir.f_82481_ * 1.3);
                    } else this.m_20334_(0, -2.0, 0);
                }
            } else if (slamPhase == 3) {
                slamTimer++;
                if (slamTargetPos != null) {
                    // The dive re-aims every tick: if the target is 3 blocks along x and 4 along z
                    // (horizontal distance 5), the velocity becomes (0.42, -1.8, 0.56), and within
                    // 0.4 blocks horizontally it falls straight down.
                    Vec3 dir = slamTargetPos.m_82546_(this.m_20182_());
                    double horiz = Math.hypot(dir.f_82479_, dir.f_82481_);
                    if (horiz > 0.4) this.m_20334_((dir.f_82479_ / horiz) * 0.7, -1.8, (dir.f_82481_ / horiz) * 0.7);
                    else this.m_20334_(0, -1.8, 0);
                }
                // The dive ends on whichever comes first: m_20096_(), dropping to within 0.8
                // blocks above the captured height, or 22 ticks; the impact then runs and the
                // cooldown restarts at 180.
                if (this.m_20096_() || slamTargetPos != null && this.m_20186_() <= slamTargetPos.f_82480_ + 0.8 || slamTimer >= 22) {
                    executeSlamImpact();
                    slamPhase = 0; slamCooldown = 180; slamTargetPos = null;
                }
            }
        }
    }

    private void executeSlamImpact() {
        // The boss is snapped onto the captured point wherever the dive actually ended, so the hit
        // area is always the marked ring.
        Vec3 center = (slamTargetPos != null) ? slamTargetPos : this.m_20182_();
        this.m_6021_(center.f_82479_, center.f_82480_, center.f_82481_);
        this.m_20334_(0, 0, 0);
        m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11668_, SoundSource.HOSTILE, 1.8F, 0.9F);
        m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2F, 1.2F);

        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, 25, 1.5, 0.3, 1.5, 0.08);
            serverLevel.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 3, 0.5, 0.2, 0.5, 0.0);
        }

        // Hits everything within a 4.2 block radius of the impact point
        AABB hitBox = new AABB(center.f_82479_ - 4.2, center.f_82480_ - 2.5, center.f_82481_ - 4.2, center.f_82479_ + 4.2, center.f_82480_ + 3.0, center.f_82481_ + 4.2);
        // The box is only a prefilter from 2.5 blocks below to 3 above; the 4.2
        // horizontal-distance check below trims its square corners into a circle.
        List<LivingEntity> targets = m_9236_().m_6443_(LivingEntity.class, hitBox, e -> e != this && e.m_6084_());
        for (LivingEntity target : targets) {
            double dist = Math.hypot(target.m_20185_() - center.f_82479_, target.m_20189_() - center.f_82481_);
            if (dist <= 4.2) {
                // Each entity in range takes 5 damage attributed to the boss, then gets knocked
                // away from the center.
                target.m_6469_(m_9236_().m_269111_().m_269333_(this), 5.0F);
                double dx = target.m_20185_() - center.f_82479_;
                double dz = target.m_20189_() - center.f_82481_;
                // The 0.1 floor avoids dividing by zero: an entity exactly at the center gets dx =
                // dz = 0 and so only 0.45 upward, while one 3 blocks east gets (1.0, 0.45, 0)
                // added to its velocity.
                double d = Math.max(0.1, Math.hypot(dx, dz));
                target.m_20256_(target.m_20184_().m_82520_((dx / d) * 1.0, 0.45, (dz / d) * 1.0));
                target.f_19812_ = true;
            }
        }
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        // The parent death handling runs before the bar is cleared and rewards are given.
        super.m_6667_(damageSource);
        if (!m_9236_().f_46443_) {
            bossBar.m_7706_();

            // Every server player inside the boss's box grown by 48 blocks on each side is sent
            // both dialogue packets, always in this order.
            for (ServerPlayer player : m_9236_().m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(48.0))) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(11, 0));
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(78, 0));

            }

            // Drop exactly one boss foot item at death location
            ItemStack foot = new ItemStack(ModItems.BUZZVILLAGER_FOOT.get());
            // The item spawns half a block above the boss's position, with m_32010_(5) applied
            // before it is added to the level.
            ItemEntity itemEntity = new ItemEntity(m_9236_(), this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), foot);
            itemEntity.m_32010_(5);
            m_9236_().m_7967_(itemEntity);

            // A chat line is sent only when the damage source's entity is a server player; the
            // brackets and boss name share one color and the message text uses another.
            if (damageSource.m_7639_() instanceof ServerPlayer killer) {
                killer.m_213846_(Component.m_237113_("<")
                        .m_130938_(s -> s.m_178520_(0xFFE040))
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.buzzvillager_boss").m_130938_(s -> s.m_178520_(0xFFE040)))
                        .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xFFE040)))
                        .m_7220_(Component.m_237115_("chat.honkurtmemod.buzzvillager_death").m_130938_(s -> s.m_178520_(0xFFFFFF))));
            }
        }
    }
}
