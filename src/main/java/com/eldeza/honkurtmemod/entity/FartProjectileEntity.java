/*
 * A thrown projectile that homes in on a target on the server side. Each tick without a living
 * target it searches for one within 48 blocks, sets its velocity straight at that target's upper
 * body and leaves a block-particle trail. Within 1.35 blocks of the target, or on hitting a
 * player, a player target gets a sound, a particle burst and a FartEffectPacket sent only to them,
 * and the projectile removes itself. Block hits do nothing, and the projectile discards itself
 * once its tick count passes 100.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModSounds;
import com.eldeza.honkurtmemod.network.FartEffectPacket;
import com.eldeza.honkurtmemod.network.ModNetwork;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class FartProjectileEntity extends ThrowableItemProjectile {
    /**
     * Null when built through the two-argument constructor. On the server it is replaced whenever
     * it is null or its m_6084_ is false.
     */
    private LivingEntity homingTarget;
    /**
     * Ticks since spawn, counted on both sides. Only the check at the end of the tick reads it.
     */
    private int lifetime = 0;
    
    public FartProjectileEntity(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }
    
    public FartProjectileEntity(Level level, LivingEntity shooter) {
        // Passing no target means the first server tick picks one by the 48-block search.
        this(level, shooter, null);
    }

    public FartProjectileEntity(Level level, LivingEntity shooter, LivingEntity target) {
        super(ModEntities.FART_PROJECTILE.get(), shooter, level);
        this.homingTarget = target;
        this.f_19794_ = true;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42311_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        lifetime++;
        // Set again after the superclass update each tick, so the flag from the constructors holds
        // even if that update changed it.
        this.f_19794_ = true;

        // Lightweight homing towards locked target
        if (!m_9236_().f_46443_ && m_9236_() instanceof ServerLevel server) {
            if (homingTarget == null || !homingTarget.m_6084_()) {
                // The search may return null, in which case the projectile flies on with its
                // current velocity this tick.
                homingTarget = server.m_45930_(this, 48.0);
            }
            if (homingTarget != null && homingTarget.m_6084_()) {
                // The aim point is 0.65 of the target's m_20206_ above its position. For example,
                // a value of 1.8 aims 1.17 above the feet.
                Vec3 toward = homingTarget.m_20182_().m_82520_(0, homingTarget.m_20206_() * 0.65, 0);
                Vec3 now = this.m_20182_();
                Vec3 delta = toward.m_82546_(now);
                double dist = delta.m_82553_();
                // Reaching 1.35 blocks counts as arrival. Only a ServerPlayer gets the effect,
                // while any other target just removes the projectile.
                if (dist <= 1.35) {
                    if (homingTarget instanceof ServerPlayer serverPlayer) {
                        triggerBrownScreen(serverPlayer, server);
                    }
                    this.m_146870_();
                    return;
                }
                Vec3 dir = delta.m_82541_();
                double speed = 0.75;
                // Velocity is replaced each tick, not blended, with the unit direction times 0.75.
                // The path therefore turns fully toward the target every tick.
                this.m_20256_(dir.m_82490_(speed));
                this.f_19812_ = true;
                // Client-friendly trail
                server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50502_.m_49966_()),
                    this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 3, 0.1, 0.1, 0.1, 0.02);
            }
        }

        // Runs on both sides after the homing block. The early return on arrival skips it for that
        // tick.
        if (lifetime > 100) this.m_146870_();
    }

    /**
     * Sound and particles play in the world at the player's position, but the packet goes to that
     * one player only, so only their screen shows the cloud.
     */
    private void triggerBrownScreen(ServerPlayer target, ServerLevel server) {
        // Fart sound
        server.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), ModSounds.FART_SOUND.get(), SoundSource.PLAYERS, 1.4f, 1.0f);
        // Big burst to make cloud more dense
        server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50502_.m_49966_()),
            target.m_20185_(), target.m_20188_() - 0.1, target.m_20189_(), 20, 0.25, 0.25, 0.25, 0.08);
        // Show brief brown cloud to this player
        FartEffectPacket pkt = new FartEffectPacket(true);
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), pkt);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        // Entity hits on anything other than a ServerPlayer leave the projectile alive, and it
        // keeps homing.
        if (!m_9236_().f_46443_ && hit.m_82443_() instanceof ServerPlayer player) {
            if (m_9236_() instanceof ServerLevel server) {
                triggerBrownScreen(player, server);
                this.m_146870_();
            }
        }
    }

    /**
     * Empty body, so a block hit neither triggers the effect nor removes the projectile here.
     */
    @Override
    protected void m_8060_(BlockHitResult result) {
        // Block hits have no effect
    }

    @Override
    protected float m_7139_() {
        return 0.0f;
    }
}
