/*
 * A boss mob tied to a circular arena whose center is set at spawn and saved in the entity's tag.
 * On the server, each m_8119_ call does five things. It sets the boss bar from the ratio of
 * m_21223_ to m_21233_, pulls the boss back toward the center, and drops targets outside radius
 * 15. It also sends a one-time intro dialogue to its first live player target and throws
 * TntBombEntity projectiles on a cooldown. On death it sends closing dialogues to nearby players,
 * drops an ARAB_FOOT item and messages the killer.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.OpenDialoguePacket;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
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

public class ArabBossEntity extends PathfinderMob {

    /**
     * Players are paired with this bar through m_6457_ and m_6452_; its progress is set every
     * server m_8119_ call, and m_6667_ calls m_7706_ on it at death.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.m_237115_("entity.honkurtmemod.arab_boss"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Counts down once per server m_8119_ call and keeps falling below zero while there is no live
     * target, so the first throw comes as soon as one appears. m_7380_ writes neither this nor
     * introPlayed, so a loaded boss restarts them at 60 and false.
     */
    private int tntCooldown = 60;
    private boolean introPlayed = false;
    /**
     * The defaults (40, 0) hold until m_6518_, m_7378_ or setArenaCenter replaces them; the target
     * filter, the leash in m_8119_ and the target drop all measure from this point on x and z.
     */
    private int arenaCenterX = 40;
    private int arenaCenterZ = 0;

    public void setArenaCenter(int x, int z) {
        this.arenaCenterX = x;
        this.arenaCenterZ = z;
    }

    public int getArenaCenterX() { return arenaCenterX; }
    public int getArenaCenterZ() { return arenaCenterZ; }

    public ArabBossEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_6593_(Component.m_237115_("entity.honkurtmemod.arab_boss"));
        m_20340_(true);
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 120.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15, false));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // only target players standing inside the arena
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true,
                (LivingEntity target) -> {
                    // Flat distance from the arena center. A player at exactly 15.0 still
                    // qualifies, which matches the > 15.0 drop in m_8119_, while the boss itself
                    // is leashed tighter at 12.5.
                    double dx = target.m_20185_() - getArenaCenterX();
                    double dz = target.m_20189_() - getArenaCenterZ();
                    return Math.hypot(dx, dz) <= 15.0;
                }));
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        m_6593_(Component.m_237115_("entity.honkurtmemod.arab_boss"));
        m_20340_(true);
        m_21530_();
        // Center taken from m_146903_ and m_146907_ at spawn time, replacing the (40, 0) defaults.
        arenaCenterX = this.m_146903_();
        arenaCenterZ = this.m_146907_();
        return data;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("ArenaCenterX", arenaCenterX);
        tag.m_128405_("ArenaCenterZ", arenaCenterZ);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Both keys are read only when ArenaCenterX exists; a tag without it keeps the current
        // center.
        if (tag.m_128441_("ArenaCenterX")) {
            arenaCenterX = tag.m_128451_("ArenaCenterX");
            arenaCenterZ = tag.m_128451_("ArenaCenterZ");
        }
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bossBar.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossBar.m_6539_(player);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            bossBar.m_142711_(this.m_21223_() / this.m_21233_());
            // keep the boss inside the arena, teleporting back if it strays too far
            double dCenter = Math.hypot(this.m_20185_() - arenaCenterX, this.m_20189_() - arenaCenterZ);
            // Beyond 12.5, horizontal velocity becomes a 0.35 push toward the block center (+0.5),
            // and vertical velocity is kept. Beyond 14.5, the boss is also moved onto the center
            // at its current height and its velocity is zeroed. Example: center (40, 0), boss at
            // (54, 0) gives dCenter 14 and a push of about (-0.35, 0.013).
            if (dCenter > 12.5) {
                Vec3 toward = new Vec3((arenaCenterX + 0.5) - this.m_20185_(), 0, (arenaCenterZ + 0.5) - this.m_20189_())
                        .m_82541_()
                        .m_82490_(0.35);
                this.m_20334_(toward.f_82479_, this.m_20184_().f_82480_, toward.f_82481_);
                if (dCenter > 14.5) {
                    this.m_6021_(arenaCenterX + 0.5, this.m_20186_(), arenaCenterZ + 0.5);
                    this.m_20334_(0, 0, 0);
                }
            }

            if (this.m_5448_() != null) {
                double tCenter = Math.hypot(this.m_5448_().m_20185_() - arenaCenterX, this.m_5448_().m_20189_() - arenaCenterZ);
                // Drops any target that has left radius 15, including one set by HurtByTargetGoal.
                if (tCenter > 15.0) {
                    this.m_6710_(null);
                }
            }

            // The first live player target gets the intro (code 60: camera and Arab music).
            if (!introPlayed && this.m_5448_() instanceof ServerPlayer p && p.m_6084_()) {
                introPlayed = true;
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OpenDialoguePacket(60, this.m_19879_()));
            }

            tntCooldown--;
            if (tntCooldown <= 0 && this.m_5448_() != null && this.m_5448_().m_6084_()) {
                // After each throw the counter resets to 100, or to 80 once m_21223_ is below
                // 30.0.
                tntCooldown = this.m_21223_() < 30.0f ? 80 : 100;
                throwTntAt(this.m_5448_());
            }
        }
    }

    /**
     * Launch velocity is 0.75 along the flat direction to the target, plus 0.35 upward and 0.03
     * more per block of horizontal distance. A target 10 blocks away gets horizontal 0.75 and
     * vertical 0.65.
     */
    private void throwTntAt(LivingEntity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20227_(0.5) - this.m_20227_(0.8);
        double dz = target.m_20189_() - this.m_20189_();
        // Floored so a target directly above or below does not divide x and z by zero; the bomb
        // then goes straight up.
        double horizontal = Math.max(1.0E-4, Math.sqrt(dx * dx + dz * dz));

        TntBombEntity bomb = new TntBombEntity(this.m_9236_(), this.m_20185_(), this.m_20227_(0.8), this.m_20189_(), this);
        bomb.m_20256_(new Vec3(dx / horizontal * 0.75, 0.35 + horizontal * 0.03, dz / horizontal * 0.75));
        this.m_9236_().m_7967_(bomb);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12512_, SoundSource.HOSTILE, 1.2f, 1.1f);
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        super.m_6667_(damageSource);
        if (!this.m_9236_().f_46443_) {
            bossBar.m_7706_();
            // Each ServerPlayer in the area from m_20191_().m_82400_(32) gets dialogue codes 61,
            // 11 and 78, sent in that order.
            for (ServerPlayer player : this.m_9236_().m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(32))) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(61, 0));
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(11, 0));
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(78, 0));
            }
            // The foot item spawns 0.5 above the boss position, with m_32010_(5) applied before it
            // is added to the level.
            ItemStack foot = new ItemStack(ModItems.ARAB_FOOT.get());
            ItemEntity itemEntity = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), foot);
            itemEntity.m_32010_(5);
            this.m_9236_().m_7967_(itemEntity);
            // Only a ServerPlayer from m_7639_ gets the chat line: "<", the translated boss name
            // and "> " in 0xFF5555, then the death text in 0xFFFFFF.
            if (damageSource.m_7639_() instanceof ServerPlayer killer) {
                killer.m_213846_(Component.m_237113_("<")
                        .m_130938_(s -> s.m_178520_(0xFF5555))
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.arab_boss").m_130938_(s -> s.m_178520_(0xFF5555)))
                        .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xFF5555)))
                        .m_7220_(Component.m_237115_("chat.honkurtmemod.arab_death").m_130938_(s -> s.m_178520_(0xFFFFFF))));
            }
        }
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }
}
