/*
 * A boss mob leashed to an arena centre. Each server tick it updates its boss bar from health,
 * pulls itself toward the centre beyond 12.5 blocks, teleports back beyond 14.5, and drops any
 * target more than 15 blocks from the centre. The first time a target has spent 20 ticks within 15
 * blocks, it sends that player a dialogue and freezes for 140 ticks facing them. After that, four
 * countdowns fire stomp, flex, dash and shatter attacks. The arena centre, taken from the spawn
 * block, and the intro flag are saved. On death it sends closing dialogues, drops a foot item and
 * messages a player killer.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.OpenDialoguePacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class GigaToeBossEntity extends PathfinderMob {
    /**
     * Progress is set each server tick to health over max health, so 42.5 of 85 gives 0.5. Players
     * are added in m_6457_ and removed in m_6452_.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
        Component.m_237115_("entity.honkurtmemod.giga_toe_boss"),
        BossEvent.BossBarColor.YELLOW,
        BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Counts ticks a target has spent in intro range. It is never reset or saved, so the 20 ticks
     * need not be consecutive.
     */
    private int introDelayTicks = 0;
    /**
     * Saved to the tag, so the intro plays once per boss even across reloads.
     */
    private boolean introTriggered = false;
    /**
     * Ticks left in the intro freeze. It is not saved, so a reload mid-freeze ends the freeze.
     */
    private int cutsceneFreezeTicks = 0;

    // Ability cooldowns (ticks)
    private int stompCooldown = 220;
    /**
     * Like the stomp counter, each starting value delays an ability's first use. After firing,
     * each resets to a shorter value. None of them is saved.
     */
    private int flexCooldown = 300;
    private int dashCooldown = 240;
    private int shatterCooldown = 360;
    
    /**
     * Holds (0, -40) until m_6518_, setArenaCenter or a loaded tag changes it. A tag without
     * ArenaCenterX keeps the current value.
     */
    private int arenaCenterX = 0;
    private int arenaCenterZ = -40;

    /**
     * Takes block coordinates. The leash aims at the block centre by adding 0.5.
     */
    public void setArenaCenter(int x, int z) {
        this.arenaCenterX = x;
        this.arenaCenterZ = z;
    }

    public int getArenaCenterX() { return arenaCenterX; }
    public int getArenaCenterZ() { return arenaCenterZ; }

    public GigaToeBossEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // m_6518_ repeats these three calls and also sets the arena centre.
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.giga_toe_boss"));
        this.m_20340_(true);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 85.0)
            .m_22268_(Attributes.f_22279_, 0.17)
            .m_22268_(Attributes.f_22281_, 2.0)
            .m_22268_(Attributes.f_22278_, 0.7)
            .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Players are picked only within 15 blocks horizontally of the centre, the same limit the
        // tick uses to drop targets. The revenge goal at priority 1 has no such filter, so a
        // player outside the arena can be taken as target but is dropped on the next tick.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true,
            target -> Math.hypot(target.m_20185_() - getArenaCenterX(), target.m_20189_() - getArenaCenterZ()) <= 15.0));
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.giga_toe_boss"));
        this.m_20340_(true);
        this.m_21530_();
        // Block X and Z at spawn become the arena centre.
        this.arenaCenterX = this.m_146903_();
        this.arenaCenterZ = this.m_146907_();
        return data;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("ArenaCenterX", this.arenaCenterX);
        tag.m_128405_("ArenaCenterZ", this.arenaCenterZ);
        tag.m_128379_("IntroTriggered", this.introTriggered);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Only the X key is checked, because m_7380_ always writes both keys together.
        if (tag.m_128441_("ArenaCenterX")) {
            this.arenaCenterX = tag.m_128451_("ArenaCenterX");
            this.arenaCenterZ = tag.m_128451_("ArenaCenterZ");
        }
        // A missing key reads as false, so an older tag lets the intro play.
        this.introTriggered = tag.m_128471_("IntroTriggered");
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossBar.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossBar.m_6539_(player);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            this.bossBar.m_142711_(this.m_21223_() / this.m_21233_());

            // Leash boss to arena; hard teleport if too far
            double dCenter = Math.hypot(this.m_20185_() - arenaCenterX, this.m_20189_() - arenaCenterZ);
            if (dCenter > 12.5) {
                // Beyond 12.5, horizontal velocity is set to 0.35 toward the centre block while
                // the vertical part is kept. For example, 13 blocks east of the centre gives
                // almost (-0.35, vy, 0).
                Vec3 toward = new Vec3(arenaCenterX + 0.5 - this.m_20185_(), 0, arenaCenterZ + 0.5 - this.m_20189_()).m_82541_().m_82490_(0.35);
                this.m_20334_(toward.f_82479_, this.m_20184_().f_82480_, toward.f_82481_);
                if (dCenter > 14.5) {
                    // Beyond 14.5, the boss is moved onto the centre block at its current height
                    // and its velocity is cleared.
                    this.m_6021_(arenaCenterX + 0.5, this.m_20186_(), arenaCenterZ + 0.5);
                    this.m_20334_(0, 0, 0);
                }
            }

            LivingEntity target = this.m_5448_();
            // Disengage targets outside arena bounds
            if (target != null) {
                double dt = Math.hypot(target.m_20185_() - arenaCenterX, target.m_20189_() - arenaCenterZ);
                if (dt > 15.0) {
                    // Clearing the local copy as well keeps the intro and abilities below from
                    // using this target on this tick.
                    this.m_6710_(null);
                    target = null;
                }
            }

            // Intro cutscene trigger
            if (!introTriggered && target != null && this.m_20280_(target) <= 15.0 * 15.0) {
                introDelayTicks++;
                if (introDelayTicks >= 20) {
                    introTriggered = true;
                    cutsceneFreezeTicks = 140; // ~7s at 20 TPS
                    this.m_21573_().m_26573_();
                    this.m_20334_(0, 0, 0);
                    // A non-player target still freezes the boss but gets no dialogue packet. The
                    // packet carries 75 and this entity's id.
                    if (target instanceof ServerPlayer p) {
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OpenDialoguePacket(75, this.m_19879_()));
                    }
                }
            }

            // Stand still during cutscene
            if (cutsceneFreezeTicks > 0) {
                cutsceneFreezeTicks--;
                this.m_21573_().m_26573_();
                this.m_20334_(0, 0, 0);
                if (target != null) {
                    // Face the player
                    double dx = target.m_20185_() - this.m_20185_();
                    double dz = target.m_20189_() - this.m_20189_();
                    // Converts the angle of (dx, dz) to degrees and subtracts 90. For example, a
                    // target straight along +z gives 90 - 90 = 0.
                    float yaw = (float)(Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90F;
                    // All rotation values below get the same yaw, and pitch is zeroed, so the boss
                    // faces the target in one step.
                    this.m_146922_(yaw);
                    this.m_5616_(yaw);
                    this.m_5618_(yaw);
                    this.f_19859_ = yaw;
                    this.f_20886_ = yaw;
                    this.f_20884_ = yaw;
                    this.m_146926_(0);
                    this.f_19860_ = 0;
                    this.m_21563_().m_24950_(target.m_20185_(), target.m_20188_(), target.m_20189_(), 360.0f, 360.0f);
                }
                return; // skip abilities during freeze
            }

            // The countdowns run only while a living target is held, and not at all during the
            // freeze.
            if (target != null && target.m_6084_()) {
                // Ability: Giga Stomp (AOE slam)
                stompCooldown--;
                // If the target is farther than 10 blocks, the counter keeps falling below zero.
                // The stomp then fires on the first tick the target comes within range.
                if (stompCooldown <= 0 && this.m_20280_(target) <= 10.0 * 10.0) {
                    stompCooldown = 160;
                    performGigaStomp();
                }

                // Ability: Chad Flex (self-buff + knockback)
                flexCooldown--;
                if (flexCooldown <= 0) {
                    flexCooldown = 260;
                    performChadFlex();
                }

                // Ability: Sonic Toe Charge (dash)
                dashCooldown--;
                // Compares squared distance with 16, so the dash fires only at 4 blocks or more.
                if (dashCooldown <= 0 && this.m_20280_(target) >= 16.0) {
                    dashCooldown = 180;
                    performSonicDash(target);
                }

                // Ability: Toe Shatter (single target burst + debuff)
                shatterCooldown--;
                // Shatter needs the target within 8 blocks. performToeShatter itself has no range
                // check.
                if (shatterCooldown <= 0 && this.m_20280_(target) <= 8.0 * 8.0) {
                    shatterCooldown = 320;
                    performToeShatter(target);
                }
            }
        }
    }

    /**
     * The particle ring has radius 4 with 36 points 10 degrees apart. The damage box is the boss's
     * box grown by 5.5 sideways and 2 vertically, which is wider than the ring.
     */
    private void performGigaStomp() {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11668_, SoundSource.HOSTILE, 1.4f, 0.7f);
        // Ring of particles for readability
        if (this.m_9236_() instanceof ServerLevel server) {
            for (int i = 0; i < 36; i++) {
                double angle = Math.toRadians(i * 10);
                double r = 4.0;
                double px = this.m_20185_() + Math.cos(angle) * r;
                double pz = this.m_20189_() + Math.sin(angle) * r;
                server.m_8767_(ParticleTypes.f_123777_, px, this.m_20186_() + 0.1, pz, 1, 0.0, 0.1, 0.0, 0.05);
                server.m_8767_(ParticleTypes.f_123813_, px, this.m_20186_() + 0.2, pz, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // Damage/knockback nearby players
        List<Player> nearby = this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82377_(5.5, 2.0, 5.5));
        for (Player p : nearby) {
            p.m_6469_(this.m_9236_().m_269111_().m_269333_(this), 1.5f);
            Vec3 dir = p.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            // The push adds to current velocity: 0.4 along the direction away from the boss, plus
            // 0.35 up. That direction is normalised in 3D, so a height difference shrinks the
            // sideways part.
            p.m_20256_(p.m_20184_().m_82520_(dir.f_82479_ * 0.4, 0.35, dir.f_82481_ * 0.4));
            // Marked here too, for a hit the player's hurt cooldown absorbed.
            p.f_19864_ = true;
        }
    }

    private void performChadFlex() {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 1.3f, 0.9f);
        // Self-buff briefly
        this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0));
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 20, 0.5, 0.6, 0.5, 0.08);
            server.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 15, 0.4, 0.4, 0.4, 0.15);
        }
        // Push nearby players away
        List<Player> nearby = this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82377_(4.5, 2.0, 4.5));
        for (Player p : nearby) {
            Vec3 dir = p.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            // Velocity is replaced, not added to, so the push is the same whatever the player was
            // doing. The flex deals no damage, so the hurt mark is set here to send it to the
            // player's client.
            p.m_20334_(dir.f_82479_ * 0.7, 0.25, dir.f_82481_ * 0.7);
            p.f_19864_ = true;
        }
    }

    private void performSonicDash(LivingEntity target) {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.6f, 0.7f);
        // Launch towards target
        Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        // Replaces the boss's velocity with 0.7 of the unit direction sideways and 0.15 up.
        this.m_20334_(toTarget.f_82479_ * 0.7, 0.15, toTarget.f_82481_ * 0.7);
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(), 20, 0.3, 0.3, 0.3, 0.06);
            server.m_8767_(ParticleTypes.f_123808_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 15, 0.3, 0.3, 0.3, 0.1);
        }
        // If close, deal light damage. The check runs before the burst carries the boss about 2
        // blocks, so a target up to 6 blocks away (36 squared) counts as close.
        if (this.m_20280_(target) <= 36.0) {
            target.m_6469_(this.m_9236_().m_269111_().m_269333_(this), 2.0f);
            // The target is pushed along the boss's travel direction, so it is knocked onward
            // rather than back toward the boss.
            target.m_20334_(toTarget.f_82479_ * 0.6, 0.3, toTarget.f_82481_ * 0.6);
            target.f_19864_ = true;
        }
    }

    private void performToeShatter(LivingEntity target) {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.3f, 0.9f);
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123755_, target.m_20185_(), target.m_20186_() + 0.1, target.m_20189_(), 15, 0.6, 0.2, 0.6, 0.04);
            server.m_8767_(ParticleTypes.f_123778_, target.m_20185_(), target.m_20186_() + 0.2, target.m_20189_(), 8, 0.4, 0.2, 0.4, 0.02);
        }
        target.m_6469_(this.m_9236_().m_269111_().m_269333_(this), 1.5f);
        // 1.5 damage, then a 40-tick effect at amplifier 0.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0));
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        super.m_6667_(damageSource);
        // Everything below runs only on the server, after the superclass handling.
        if (!this.m_9236_().f_46443_) {
            this.bossBar.m_7706_();
            // Trigger outro dialogue for nearby players
            for (ServerPlayer player : this.m_9236_().m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(48))) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(78, 0));
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(11, 0));
            }
            // The foot item is dropped 0.5 above the boss whatever the damage source. m_32010_ is
            // given 5.
            ItemStack foot = new ItemStack(ModItems.GIGA_TOE_FOOT.get());
            ItemEntity itemEntity = new ItemEntity(
                this.m_9236_(), this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), foot);
            itemEntity.m_32010_(5);
            this.m_9236_().m_7967_(itemEntity);
            // Chat acknowledgement when killed by a player
            if (damageSource.m_7639_() instanceof ServerPlayer killer) {
                Component content = Component.m_237113_("<")
                        .m_130938_(s -> s.m_178520_(0xFFAA00))
                    .m_7220_(Component.m_237115_("entity.honkurtmemod.giga_toe_boss")
                        .m_130938_(s -> s.m_178520_(0xFFAA00)))
                    .m_7220_(Component.m_237113_("> ")
                        .m_130938_(s -> s.m_178520_(0xFFAA00)))
                    .m_7220_(Component.m_237115_("chat.honkurtmemod.giga_toe_death")
                        .m_130938_(s -> s.m_178520_(0xFFFFFF)));
                killer.m_213846_(content);
            }
        }
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Returns false whatever the distance passed in.
        return false;
    }
}
