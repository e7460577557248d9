/*
 * Pearl thrown by DuckBossEntity when it teleports. The boss moves itself separately, so this
 * entity only shows the jump. On the client each call of m_8119_ leaves a particle trail. On the
 * server an impact makes a particle burst and a sound and removes the pearl. It is also removed
 * once f_19797_ exceeds 100, so a pearl that hits nothing does not stay.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

public class DuckPearlProjectileEntity extends ThrowableProjectile implements ItemSupplier {

    public DuckPearlProjectileEntity(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    public DuckPearlProjectileEntity(Level level, LivingEntity shooter) {
        super(ModEntities.DUCK_PEARL_PROJECTILE.get(), shooter, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the client adds trail particles: one per call, offset up to ±0.15 on each axis with
        // a random velocity up to ±0.1.
        if (m_9236_().f_46443_) {
            m_9236_().m_7106_(ParticleTypes.f_123760_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.3,
                    m_20186_() + (f_19796_.m_188500_() - 0.5) * 0.3,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.3,
                    (f_19796_.m_188500_() - 0.5) * 0.2,
                    (f_19796_.m_188500_() - 0.5) * 0.2,
                    (f_19796_.m_188500_() - 0.5) * 0.2);
        }

        // This limit is checked on both sides, outside the client branch.
        if (f_19797_ > 100) {
            m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Impact effects and removal happen only on the server.
        if (!m_9236_().f_46443_) {
            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123760_,
                        m_20185_(), m_20186_() + 0.3, m_20189_(),
                        20, 0.3, 0.3, 0.3, 0.1);
            }

            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_11852_, SoundSource.HOSTILE, 0.8F, 1.2F);

            m_146870_();
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public ItemStack m_7846_() {
        // The displayed item differs from the one DuckEggProjectileEntity shows, so the two
        // projectiles look different in flight.
        return new ItemStack(Items.f_42584_);
    }
}
