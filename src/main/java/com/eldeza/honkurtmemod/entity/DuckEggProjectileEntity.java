/*
 * Egg thrown by DuckBossEntity to hatch knife chickens. On the server, impact makes item particles
 * of the same item m_7846_ shows, plays two sounds, creates a KnifeChickenEntity at the hit point
 * and then removes the egg. If the owner is a DuckBossEntity with a target at that moment, the
 * chicken takes that target and its UUID goes to registerMinionChicken, so the boss can clear it
 * on death. Chickens hatched while the boss has no target are not registered.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModEntities;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

public class DuckEggProjectileEntity extends ThrowableProjectile implements ItemSupplier {

    public DuckEggProjectileEntity(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Used by the boss; the entity type comes from ModEntities and the shooter becomes the owner
     * read later through m_19749_.
     */
    public DuckEggProjectileEntity(Level level, LivingEntity shooter) {
        super(ModEntities.DUCK_EGG_PROJECTILE.get(), shooter, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!m_9236_().f_46443_ && m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    new ItemParticleOption(
                            ParticleTypes.f_123752_,
                            new ItemStack(Items.f_42521_)),
                    m_20185_(), m_20186_() + 0.2, m_20189_(),
                    16, 0.2, 0.2, 0.2, 0.05);

            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_11877_, SoundSource.HOSTILE, 1.0F, 0.8F);
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_11753_, SoundSource.HOSTILE, 1.2F, 1.2F);

            // спавним курицу-нож на месте попадания
            KnifeChickenEntity chicken =
                    ModEntities.KNIFE_CHICKEN.get().m_20615_(serverLevel);
            // If creating the chicken from its type yields null, spawning is skipped but the egg
            // is still removed below.
            if (chicken != null) {
                // The chicken gets a random yaw in [0, 360) and pitch 0.
                chicken.m_7678_(m_20185_(), m_20186_(), m_20189_(), f_19796_.m_188501_() * 360, 0);
                chicken.m_6518_(serverLevel, serverLevel.m_6436_(m_20183_()),
                        MobSpawnType.MOB_SUMMONED, null, null);
                // если у босса есть цель — наследуем её и регистрируем как миньона
                if (m_19749_() instanceof DuckBossEntity duck && duck.m_5448_() != null) {
                    chicken.m_6710_(duck.m_5448_());
                    duck.registerMinionChicken(chicken.m_20148_());
                }
                // The chicken is added to the level only after its target and registration are
                // set.
                serverLevel.m_7967_(chicken);
            }

            m_146870_();
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the Forge spawning packet so clients can build this modded entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public ItemStack m_7846_() {
        return new ItemStack(Items.f_42521_);
    }
}
