/*
 * Server-side logic for an arena boss that fights players around a fixed centre point, shows a
 * boss bar to players tracking it, and opens dialogues at its intro and on its death. Each server
 * tick updates the bar, leashes the boss to the arena and drops targets that leave it. It then
 * runs a one-time intro freeze, chases the target, and fires at most one of three attacks chosen
 * by cooldown and distance: a kick, an area stomp, or a leap whose landing hurts nearby players.
 * The arena centre comes from the spawn position and is saved together with the intro flag, so a
 * reloaded boss keeps its arena and does not replay the intro.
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

public class EntityDumbBossEntity extends PathfinderMob {

    /**
     * Players are added and removed as they start and stop tracking the entity, and progress is
     * set from health on each server tick.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(Component.m_237115_("entity.honkurtmemod.entity_dumb_boss"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Counts the ticks the target spends within 15 blocks before the intro. It only ever rises, so
     * those ticks need not be consecutive.
     */
    private int introDelayTicks = 0;
    private boolean introTriggered = false;
    /**
     * While this is positive, each tick halts movement and skips chasing and attacks. It is not
     * saved, so a reload during the freeze ends it.
     */
    private int cutsceneFreezeTicks = 0;

    /**
     * The starting values delay the first stomp, kick and leap by 80, 60 and 140 ticks. After each
     * use the cooldowns are reset to 120, 160 and 200.
     */
    private int stompCooldown = 80;
    private int kickCooldown = 60;
    private int leapCooldown = 140;
    /**
     * Non-zero only during a leap's airtime. It counts down to 0, and at that point the landing
     * shockwave fires.
     */
    private int leapLandingTicks = 0;
    /**
     * Used only until spawn finalisation or loaded NBT replaces it. The leash, the target filter
     * and the target drop all measure from this point.
     */
    private int arenaCenterX = 32;
    private int arenaCenterZ = 32;

    /**
     * Takes effect on the next tick, and the new centre is saved with the entity.
     */
    public void setArenaCenter(int x, int z) { this.arenaCenterX = x; this.arenaCenterZ = z; }
    public int getArenaCenterX() { return this.arenaCenterX; }
    public int getArenaCenterZ() { return this.arenaCenterZ; }

    public EntityDumbBossEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.entity_dumb_boss"));
        this.m_20340_(true);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 180.0D)
                .m_22268_(Attributes.f_22279_, 0.2D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22278_, 0.7D) // knockback resistance
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Restrict targeting to within a 15-block radius of the boss arena center
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true, t -> {
            double dx = t.m_20185_() - this.getArenaCenterX();
            double dz = t.m_20189_() - this.getArenaCenterZ();
            // Only horizontal distance counts. With the centre at (32, 32), a player at x 42, z 32
            // is 10 away and can be targeted at any height.
            return Math.hypot(dx, dz) <= 15.0;
        }));
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.entity_dumb_boss"));
        this.m_20340_(true);
        this.m_21530_();
        // Arena center defaults to spawn location
        this.arenaCenterX = this.m_146903_();
        // Both coordinates are whole block positions; the leash aims at the middle of the block by
        // adding 0.5.
        this.arenaCenterZ = this.m_146907_();
        return data;
    }

    @Override
    public void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        // Only the arena centre and the intro flag persist. Cooldowns, the freeze and leap timers
        // restart from their field defaults after a reload.
        nbt.m_128405_("ArenaCenterX", this.arenaCenterX);
        nbt.m_128405_("ArenaCenterZ", this.arenaCenterZ);
        nbt.m_128379_("IntroTriggered", this.introTriggered);
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        // If the key is absent, the current centre is kept. Z is read whenever X is present.
        if (nbt.m_128441_("ArenaCenterX")) {
            this.arenaCenterX = nbt.m_128451_("ArenaCenterX");
            this.arenaCenterZ = nbt.m_128451_("ArenaCenterZ");
        }
        // A missing key reads as false, so a boss without it will play the intro.
        this.introTriggered = nbt.m_128471_("IntroTriggered");
    }

    /**
     * Shows the boss bar to a player when they start tracking this entity; the override below
     * removes them when tracking stops.
     */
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

        if (!this.m_9236_().f_46443_) {
            // The health fraction, for example 90 of 180 gives 0.5. It runs before any early
            // return, so the bar stays current during the freeze.
            this.bossBar.m_142711_(this.m_21223_() / this.m_21233_());

            // Arena leash: keep boss within ~14-block radius of arena center
            double dCenter = Math.hypot(this.m_20185_() - this.arenaCenterX, this.m_20189_() - this.arenaCenterZ);
            // Example: at 13 blocks out, the boss gets a horizontal velocity of 0.30 toward the
            // middle of the centre block and keeps its vertical speed.
            if (dCenter > 12.5) {
                // Nudge inward
                Vec3 toward = new Vec3(this.arenaCenterX + 0.5 - this.m_20185_(), 0, this.arenaCenterZ + 0.5 - this.m_20189_()).m_82541_().m_82490_(0.30);
                this.m_20334_(toward.f_82479_, this.m_20184_().f_82480_, toward.f_82481_);
                // Beyond 14.5 blocks the nudge is replaced: the boss is placed at the centre at
                // its current height, and its motion is stopped.
                if (dCenter > 14.5) {
                    // Teleport back to center if strayed too far
                    this.m_6021_(this.arenaCenterX + 0.5, this.m_20186_(), this.arenaCenterZ + 0.5);
                    this.m_20334_(0, 0, 0);
                }
            }

            LivingEntity target = this.m_5448_();

            // If target moved outside arena radius, drop it
            if (target != null) {
                // Uses the same 15-block horizontal radius as the targeting filter, so a player
                // who leaves the arena loses the boss's aggro this tick.
                double targetDist = Math.hypot(target.m_20185_() - this.arenaCenterX, target.m_20189_() - this.arenaCenterZ);
                if (targetDist > 15.0) {
                    this.m_6710_(null);
                    target = null;
                }
            }

            // Cutscene: when player first gets <= 15 blocks (15^2 = 225) for ~1s, open dialogue and freeze
            if (!this.introTriggered && target != null && this.m_20280_(target) <= 225.0) {
                this.introDelayTicks++;
                // About one second, 20 counted ticks, must build up before the intro fires.
                // introTriggered then blocks it for good, including across saves.
                if (this.introDelayTicks >= 20) {
                    this.introTriggered = true;
                    // ~8 seconds total freeze (160 ticks)
                    this.cutsceneFreezeTicks = 160;
                    // Stop movement and face player
                    this.m_21573_().m_26573_();
                    this.m_20334_(0, 0, 0);
                    this.m_21391_(target, 360.0F, 360.0F);
                    // Open boss intro dialogue (id 70)
                    if (target instanceof ServerPlayer sp) {
                        // Sent only to the target player, with this boss's entity id as the second
                        // argument.
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenDialoguePacket(70, this.m_19879_()));
                    }
                }
            }
            // Runs on every tick of the freeze, including the tick it starts, and returns before
            // the chase and attacks. Cooldowns therefore do not count down during the cutscene.
            if (this.cutsceneFreezeTicks > 0) {
                this.cutsceneFreezeTicks--;
                this.m_21573_().m_26573_();
                this.m_20334_(0, 0, 0);
                if (target != null) this.m_21391_(target, 360.0F, 360.0F);
                return;
            }

            // Without a living target there is no chase or attack, and the cooldowns also pause.
            if (target == null || !target.m_6084_()) return;

            // This is the true 3D distance. While a leap is airborne and the target is more than 3
            // blocks away, navigation is left alone so pathing does not override the leap
            // velocity.
            double dist = Math.sqrt(this.m_20280_(target));

            // Movement control
            if (dist > 3.0 && this.leapLandingTicks <= 0) {
                this.m_21573_().m_5624_(target, 1.0);
            } else if (dist <= 3.0) {
                this.m_21573_().m_26573_();
            }

            // Handle leap airtime countdown
            if (this.leapLandingTicks > 0) {
                // The countdown runs after the movement step. When it reaches exactly 0 the
                // landing fires once, 14 ticks after the leap.
                this.leapLandingTicks--;
                if (this.leapLandingTicks == 0) {
                    this.onLeapLand();
                }
            }

            // Cooldown ticks
            this.kickCooldown--;
            // Attacks are checked in the order kick, stomp, leap, and each success returns, so at
            // most one attack fires per tick and later cooldowns skip their decrement that tick. A
            // cooldown can drop below zero while the target is out of range; the attack then fires
            // on the first tick the range is met.
            if (this.kickCooldown <= 0 && dist <= 3.5) {
                this.kickCooldown = 160;
                this.performFootKick(target);
                return;
            }

            this.stompCooldown--;
            if (this.stompCooldown <= 0 && dist <= 5.5) {
                this.stompCooldown = 120;
                this.performStinkyFootSmash();
                return;
            }

            this.leapCooldown--;
            // Leaps only at mid range, 5 to 12 blocks, and never while a previous leap is still
            // airborne.
            if (this.leapCooldown <= 0 && dist >= 5.0 && dist <= 12.0 && this.leapLandingTicks <= 0) {
                this.leapCooldown = 200;
                this.performShockwaveLeap(target);
            }
        }
    }

    private void performFootKick(LivingEntity target) {
        // Heavy foot kick: damage and knockback
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12314_, SoundSource.HOSTILE, 1.5F, 0.8F);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12640_, SoundSource.HOSTILE, 1.2F, 0.7F);
        if (this.m_9236_() instanceof ServerLevel sl) {
            // Flash in front of the boss
            Vec3 look = this.m_20252_(1.0f);
            sl.m_8767_(ParticleTypes.f_123766_, this.m_20185_() + look.f_82479_ * 1.2, this.m_20186_() + 1.0, this.m_20189_() + look.f_82481_ * 1.2, 1, 0, 0, 0, 0);
        }
        target.m_6469_(this.m_9236_().m_269111_().m_269333_(this), 5.0F);
        // The direction from boss to target is normalised in 3D, so its horizontal parts shrink
        // when the heights differ. A target 3 blocks east on level ground gets +1.2 x and +0.35 y
        // added to its velocity.
        Vec3 knock = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        // Knockback: strong horizontal plus slight upward
        target.m_20256_(target.m_20184_().m_82520_(knock.f_82479_ * 1.2, 0.35, knock.f_82481_ * 1.2));
        // Marks the motion as changed so the server sends the new velocity to the target's client.
        target.f_19812_ = true;
    }

    private void performStinkyFootSmash() {
        // Area smash around the boss with a ring of particles
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12600_, SoundSource.HOSTILE, 1.5F, 0.7F);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12390_, SoundSource.HOSTILE, 1.3F, 0.6F);
        if (this.m_9236_() instanceof ServerLevel sl) {
            // Twenty-four points at 15-degree steps close a full circle of radius 4.
            for (int i = 0; i < 24; i++) {
                double angle = Math.toRadians(i * 15);
                double r = 4.0; // visual ring radius
                double px = this.m_20185_() + Math.cos(angle) * r;
                double pz = this.m_20189_() + Math.sin(angle) * r;
                sl.m_8767_(ParticleTypes.f_123763_, px, this.m_20186_() + 0.1, pz, 2, 0.1, 0.1, 0.1, 0.04);
                sl.m_8767_(ParticleTypes.f_123762_, px, this.m_20186_() + 0.2, pz, 2, 0.1, 0.1, 0.1, 0.02);
            }
        }
        // The hit area is the bounding box grown by 5.5 horizontally and 2.5 vertically. It is a
        // box, not the drawn ring, so its corners reach past 4 blocks.
        List<Player> nearby = this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82377_(5.5, 2.5, 5.5));
        for (Player p : nearby) {
            p.m_6469_(this.m_9236_().m_269111_().m_269333_(this), 4.0F);
            // Applies the effect for 60 ticks at amplifier 1, then a softer outward push than the
            // kick's.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            Vec3 dir = p.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            p.m_20256_(p.m_20184_().m_82520_(dir.f_82479_ * 0.5, 0.25, dir.f_82481_ * 0.5));
            p.f_19812_ = true;
        }
    }

    private void performShockwaveLeap(LivingEntity target) {
        // Leap toward the target in an arc
        Vec3 diff = target.m_20182_().m_82546_(this.m_20182_());
        // Flooring the horizontal distance at 0.1 avoids division by zero when the target is
        // directly above or below. Example: a target 6 blocks east gives len 6, vx 0.65, vz 0 and
        // vy 0.48.
        double len = Math.max(0.1, Math.hypot(diff.f_82479_, diff.f_82481_));
        double vx = (diff.f_82479_ / len) * 0.65;
        double vz = (diff.f_82481_ / len) * 0.65;
        this.m_20334_(vx, 0.48, vz);
        this.f_19812_ = true;
        this.leapLandingTicks = 14; // mid-air to land ~0.7s
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12232_, SoundSource.HOSTILE, 1.2F, 0.8F);
    }

    /**
     * Called only by the countdown in the tick, whether or not the boss has actually reached the
     * ground.
     */
    private void onLeapLand() {
        // Landing shockwave
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11668_, SoundSource.HOSTILE, 0.6F, 1.4F);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.5F, 1.8F);
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 1, 0, 0, 0, 0);
            for (int i = 0; i < 20; i++) {
                double angle = Math.toRadians(i * 18);
                double r = 3.5; // visual ring radius
                double px = this.m_20185_() + Math.cos(angle) * r;
                double pz = this.m_20189_() + Math.sin(angle) * r;
                sl.m_8767_(ParticleTypes.f_123777_, px, this.m_20186_() + 0.1, pz, 1, 0.05, 0.05, 0.05, 0.02);
            }
        }
        // Uses a smaller box than the stomp, 4.5 by 2.5, with the same 4 damage and a shorter
        // 40-tick effect at amplifier 0, and no knockback.
        List<Player> nearby = this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82377_(4.5, 2.5, 4.5));
        for (Player p : nearby) {
            p.m_6469_(this.m_9236_().m_269111_().m_269333_(this), 4.0F);
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0));
        }
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        super.m_6667_(damageSource);
        // Runs on the server only. The bar is cleared first, so no player keeps it after death.
        if (!this.m_9236_().f_46443_) {
            this.bossBar.m_7706_();
            // Open boss death dialogue (id 11) and follow-up dialogue (id 78) for players within 48 blocks
            for (ServerPlayer p : this.m_9236_().m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(48.0))) {
                // Every server player inside the bounding box grown by 48 gets both packets,
                // whether or not they made the kill; diagonally the box reaches beyond 48 blocks.
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OpenDialoguePacket(11, 0));
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OpenDialoguePacket(78, 0));
            }
            // The foot item is spawned here directly, half a block above the body, with a 5-tick
            // pickup delay.
            ItemStack foot = new ItemStack(ModItems.ENTITY_DUMB_FOOT.get());
            ItemEntity itemEntity = new ItemEntity(
                    this.m_9236_(),
                    this.m_20185_(),
                    this.m_20186_() + 0.5,
                    this.m_20189_(),
                    foot
            );
            // Short pickup delay
            itemEntity.m_32010_(5); // 5 ticks
            this.m_9236_().m_7967_(itemEntity);
            // Only a player killer gets the chat line: the boss name in purple angle brackets,
            // followed by a white translated death message.
            if (damageSource.m_7639_() instanceof ServerPlayer killer) {
                killer.m_213846_(Component.m_237113_("<")
                        .m_130938_(style -> style.m_178520_(0xAA00AA))
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.entity_dumb_boss").m_130938_(style -> style.m_178520_(0xAA00AA)))
                        .m_7220_(Component.m_237113_("> ").m_130938_(style -> style.m_178520_(0xAA00AA)))
                        .m_7220_(Component.m_237115_("chat.honkurtmemod.entity_dumb_death").m_130938_(style -> style.m_178520_(0xFFFFFF))));
            }
        }
    }

    /**
     * Returns false, so the boss is never removed for being far from players.
     */
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

}
