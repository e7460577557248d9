/*
 * Defines a thrown item projectile aimed at a target when it is created. Its aim runs from just
 * below the shooter's eyes toward the target's mid-body, with a small random spread and a fixed
 * speed. Each tick increases its lifetime until it is removed after 70 ticks. Hitting a living
 * entity other than its owner deals 3 damage, plays a shatter effect and removes it; hitting a
 * block only shatters and removes it.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class CayBardagiProjectileEntity extends ThrowableItemProjectile {
    private int lifetime = 0;

    /**
     * This constructor sets no velocity; the aiming constructor below does that.
     */
    public CayBardagiProjectileEntity(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CayBardagiProjectileEntity(Level level, LivingEntity shooter, LivingEntity target) {
        super(ModEntities.CAY_BARDAGI_PROJECTILE.get(), shooter, level);
        
        // Launch from just below the shooter's eye level
        Vec3 start = new Vec3(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        // The aim point sits 0.65 times m_20206_() above the target's position, and the start
        // point is used only to compute the direction.
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.65, 0); // mid-body target
        Vec3 dir = targetPos.m_82546_(start).m_82541_();
        
        // Add slight random spread
        double spreadX = (level.f_46441_.m_188500_() - 0.5) * 0.12;
        double spreadZ = (level.f_46441_.m_188500_() - 0.5) * 0.12;
        // Renormalizing after the spread keeps the speed at exactly 0.78 per tick, so a sideways
        // nudge changes only the heading, never the speed.
        Vec3 vel = dir.m_82520_(spreadX, 0.04, spreadZ).m_82541_().m_82490_(0.78);
        
        this.m_20256_(vel);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.CAY_BARDAGI.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The counter rises on every tick, and the projectile is removed on tick 71.
        lifetime++;
        // Despawn after 3.5 seconds if nothing hit
        if (lifetime > 70) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (!m_9236_().f_46443_) {
            // Hitting its own owner neither damages it nor removes the projectile.
            if (result.m_82443_() instanceof LivingEntity target && target != this.m_19749_()) {
                target.m_6469_(this.m_269291_().m_269104_(this, this.m_19749_()), 3.0F);
                shatterEffect();
                this.m_146870_();
            }
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (!m_9236_().f_46443_) {
            // Any block hit ends the projectile at once, whatever the block.
            shatterEffect();
            this.m_146870_();
        }
    }

    private void shatterEffect() {
        if (m_9236_() instanceof ServerLevel server) {
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 1.2F, 1.1F);
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50058_.m_49966_()), 
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 14, 0.15, 0.15, 0.15, 0.08);
        }
    }

    @Override
    protected float m_7139_() {
        // Returns 0.02, a low gravity that gives only a slight downward arc over the projectile's
        // 70-tick life.
        return 0.02F; // minimal gravity for a slight arc
    }
}
