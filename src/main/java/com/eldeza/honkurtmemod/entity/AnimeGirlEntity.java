/*
 * A passive humanoid mob that carries a synced skin index from 0 to 6 and flees the nearest
 * player. On the server, each m_8119_ call first runs the base update. It then looks for a living
 * player within 14.0, turns body and head away from that player, and moves itself directly,
 * steering back toward the origin once x or z passes 68. The skin index is written to and read
 * from the "SkinType" tag, and only one damage source reaches the base m_6469_.
 */
package com.eldeza.honkurtmemod.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class AnimeGirlEntity extends PathfinderMob {
    /**
     * Synced skin index; m_8097_ registers it with 0, and the renderer picks its texture from this
     * value.
     */
    private static final EntityDataAccessor<Integer> DATA_SKIN_TYPE =
            SynchedEntityData.m_135353_(AnimeGirlEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Passes null and false to m_6593_ and m_20340_, then calls m_21530_; m_6518_ repeats all
     * three calls after spawn setup, and m_7378_ repeats the first two after loading.
     */
    public AnimeGirlEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(null);
        this.m_20340_(false);
        this.m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SKIN_TYPE, 0);
    }

    public int getSkinType() {
        return this.f_19804_.m_135370_(DATA_SKIN_TYPE);
    }

    public void setSkinType(int skinType) {
        // Every write goes through Mth.m_14045_ with bounds 0 and 6, the same range the renderer's
        // seven textures cover, so loading and other callers share one bound.
        this.f_19804_.m_135381_(DATA_SKIN_TYPE, Mth.m_14045_(skinType, 0, 6));
    }

    @Override
    public boolean m_6052_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Identity comparison against the source from m_269291_().m_269341_(); any other source
        // returns false without reaching the base class.
        if (source == m_269291_().m_269341_()) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(this, Player.class, 16.0F, 1.35, 1.65));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.9));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_6593_(null);
        this.m_20340_(false);
        this.m_21530_();
        return data;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Steering runs only on a ServerLevel, so the movement and the head packet come from the
        // server alone.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Nothing more happens when no player is within 14.0 or the found player fails m_6084_;
        // the goals from m_8099_ have still run inside super.m_8119_.
        Player nearby = serverLevel.m_45930_(this, 14.0);
        if (nearby == null || !nearby.m_6084_()) {
            return;
        }

        double dx = this.m_20185_() - nearby.m_20185_();
        double dz = this.m_20189_() - nearby.m_20189_();
        // Unit vector away from the player on x and z; the 0.01 floor avoids dividing by zero when
        // both share x and z. Example: self (10, 0), player (7, 4) gives dx 3, dz -4, dist 5, flee
        // (0.6, -0.8).
        double dist = Math.max(0.01D, Math.hypot(dx, dz));
        double fleeX = dx / dist;
        double fleeZ = dz / dist;

        double worldRadius = 68.0;
        // Past 68 on an axis, that axis is replaced by 0.7 pointing back toward zero, overriding
        // the flee from the player; x = 70 with flee (0.6, -0.8) becomes (-0.7, -0.8).
        if (Math.abs(this.m_20185_()) > worldRadius) {
            fleeX = -Math.signum(this.m_20185_()) * 0.7;
        }
        if (Math.abs(this.m_20189_()) > worldRadius) {
            fleeZ = -Math.signum(this.m_20189_()) * 0.7;
        }

        // Re-normalised after the overrides so the step length stays 0.34: (-0.7, -0.8) has length
        // about 1.063 and becomes about (-0.658, -0.752).
        double fleeDist = Math.max(0.01D, Math.hypot(fleeX, fleeZ));
        fleeX /= fleeDist;
        fleeZ /= fleeDist;

        // radians to degrees
        float fleeYaw = (float)(Mth.m_14136_(fleeZ, fleeX) * 57.2957763671875) - 90.0f;
        // The angle from Mth.m_14136_(fleeZ, fleeX), shifted by -90, is copied into all four
        // rotation fields so body and head face the flee direction in the same call.
        this.m_146922_(fleeYaw);
        this.f_19859_ = fleeYaw;
        this.f_20883_ = fleeYaw;
        this.f_20885_ = fleeYaw;
        // The head packet carries yaw in 256 steps per full turn, so 90 degrees becomes 64; the
        // (byte) cast wraps larger results into the signed byte range.
        serverLevel.m_7726_().m_8445_(
                this,
                new ClientboundRotateHeadPacket(this, (byte)Mth.m_14143_(fleeYaw * 256.0f / 360.0f))
        );
        this.m_274367_(1.2F);

        double fleeSpeed = 0.34;
        // Moves 0.34 per call along the flee direction with no vertical part; when f_19862_ and
        // m_20096_ are both true, velocity is also set with 0.42 upward.
        this.m_6478_(MoverType.SELF, new Vec3(fleeX * fleeSpeed, 0.0, fleeZ * fleeSpeed));
        if (this.f_19862_ && this.m_20096_()) {
            this.m_20334_(fleeX * fleeSpeed, 0.42, fleeZ * fleeSpeed);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SkinType", this.getSkinType());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("SkinType")) {
            this.setSkinType(tag.m_128451_("SkinType"));
        }
        this.m_6593_(null);
        this.m_20340_(false);
    }
}
