/*
 * A bomb entity that lowers a synced fuse by one on each m_8119_ call while moving under its own
 * velocity. When the fuse runs out it removes itself and, where m_9236_().f_46443_ is clear,
 * damages and pushes nearby living entities other than its owner. The fuse is kept in
 * SynchedEntityData, which lets the renderer read it through getFuse, and it is saved to and
 * loaded from the tag under "Fuse". Only the second constructor sets position, owner and fuse.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class TntBombEntity extends Entity {
    private static final EntityDataAccessor<Integer> DATA_FUSE_ID =
            SynchedEntityData.m_135353_(TntBombEntity.class, EntityDataSerializers.f_135028_);

    @Nullable
    private LivingEntity owner;

    public TntBombEntity(EntityType<? extends TntBombEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    public TntBombEntity(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(ModEntities.TNT_BOMB.get(), level);
        this.m_6034_(x, y, z);
        this.owner = owner;
        this.setFuse(35);
    }

    @Override
    protected void m_8097_() {
        // The default of 35 matches the value the positioned constructor sets, so a bomb built
        // only through the first constructor also gets 35 decrements before it goes off.
        this.f_19804_.m_135372_(DATA_FUSE_ID, 35);
    }

    public void setFuse(int fuse) {
        this.f_19804_.m_135381_(DATA_FUSE_ID, fuse);
    }

    public int getFuse() {
        return this.f_19804_.m_135370_(DATA_FUSE_ID);
    }

    @Override
    public void m_8119_() {
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }

        this.m_6478_(MoverType.SELF, this.m_20184_());
        this.m_20256_(this.m_20184_().m_82490_(0.98D));
        if (this.m_20096_()) {
            // On landing, vertical speed is flipped and halved: a speed of -0.4 becomes +0.2, so
            // the bomb bounces, and horizontal speed keeps 70 percent.
            this.m_20256_(this.m_20184_().m_82542_(0.7D, -0.5D, 0.7D));
        }

        int fuse = this.getFuse() - 1;
        this.setFuse(fuse);
        if (this.m_9236_().f_46443_) {
            this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), 0.0D, 0.1D, 0.0D);
        }

        // The fuse is decremented on both sides, but explode runs only where f_46443_ is clear,
        // after m_146870_. A fuse loaded as 0 or less fires on the very next tick.
        if (fuse <= 0) {
            this.m_146870_();
            if (!this.m_9236_().f_46443_) {
                this.explode();
            }
        }
    }

    private void explode() {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.BLOCKS, 2.0F, 1.0F);
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(3.5D),
                entity -> entity != this.owner && entity.m_6084_());

        // Damage falls off with distance; targets are pushed away horizontally and lifted
        for (LivingEntity target : targets) {
            float distance = this.m_20270_(target);
            // Damage falls by 0.8 per unit of distance with a floor of 2: a distance of 1 gives
            // 4.2, and from 3.75 onward it stays at 2.
            float damage = Math.max(2.0F, 5.0F - distance * 0.8F);
            target.m_6469_(this.m_9236_().m_269111_().m_269036_(this, this.owner), damage);
            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            // The 0.1 floor keeps the division finite for a target straight above or below. A
            // target 2 to the east gets 0.45 on x, 0 on z and 0.25 upward.
            double strength = Math.max(0.1D, Math.hypot(dx, dz));
            target.m_20256_(target.m_20184_().m_82520_((dx / strength) * 0.45D, 0.25D, (dz / strength) * 0.45D));
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), 2, 0.2D, 0.2D, 0.2D, 0.0D);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.setFuse(tag.m_128448_("Fuse"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Stored as a short under the "Fuse" key that m_7378_ reads back.
        tag.m_128376_("Fuse", (short) this.getFuse());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
