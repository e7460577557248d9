/*
 * Runs a throwable projectile that, on the client, sheds two particles per update and, on the
 * server, deals 3.0 damage to a living entity it hits unless that entity is its owner. Every hit
 * of any kind then discards it on the server. The super hit handler runs first, so the entity-hit
 * damage happens before the orb is discarded. Once its tick count passes 100 the orb discards
 * itself. Its spawn packet comes from Forge's NetworkHooks, and it is drawn as an item stack.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

public class MagicOrbEntity extends ThrowableProjectile implements ItemSupplier {

    /**
     * Used when the entity type builds the orb with no shooter.
     */
    public MagicOrbEntity(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Builds the orb from the ModEntities.MAGIC_ORB registration with the given shooter as owner.
     */
    public MagicOrbEntity(Level level, LivingEntity shooter) {
        super(ModEntities.MAGIC_ORB.get(), shooter, level);
    }

    @Override
    protected void m_8097_() {
        // No synced data needed
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Particles only appear client-side; each coordinate is offset by (random - 0.5) * 0.3, so
        // within ±0.15 of the orb, and drifts upward at 0.02.
        if (m_9236_().f_46443_) {
            for (int i = 0; i < 2; i++) {
                m_9236_().m_7106_(
                        ParticleTypes.f_123771_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.3,
                        this.m_20186_() + (this.f_19796_.m_188500_() - 0.5) * 0.3,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.3,
                        0, 0.02, 0
                );
            }
        }
        // Runs on both sides, so a miss lasts 101 ticks before removal.
        if (this.f_19797_ > 100) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (!m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity target) {
            // With no owner anyone can be hit; otherwise the owner is excluded, so the shooter is
            // never damaged by its own orb.
            if (m_19749_() == null || !m_19749_().m_7306_(target)) {
                target.m_6469_(m_9236_().m_269111_().m_269425_(), 3.0F);
                m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_12316_, SoundSource.PLAYERS, 1.0F, 1.2F);
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Removal happens only on the server.
        super.m_6532_(result);
        if (!m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public ItemStack m_7846_() {
        // A new stack is built on every call.
        return new ItemStack(Items.f_42584_);
    }
}
