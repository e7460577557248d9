/*
 * A mob that strolls and looks around until a player is registered through startTalkingTo, then
 * stays put and turns to face that player. The talkingPlayer field is the shared state:
 * startTalkingTo sets it, stopTalkingTo clears it, and isTalking tests it. Both the wrapped AI
 * goals and the per-tick update read isTalking. The tick adds particles at the feet when
 * m_9236_().f_46443_ is set, and does the facing work only when it is clear.
 */
package com.eldeza.honkurtmemod.entity;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class StinkyFeetEntity extends PathfinderMob {
    /**
     * Kept until stopTalkingTo is called with this same instance. Going out of range or m_6084_
     * returning false only makes isTalking false, so talking resumes if the player comes back
     * within range.
     */
    @Nullable
    private Player talkingPlayer = null;

    public StinkyFeetEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_6593_(Component.m_237115_("entity.honkurtmemod.stinky_feet"));
        m_20340_(true);
        m_21530_();
    }

    public void startTalkingTo(Player player) {
        this.talkingPlayer = player;
        this.m_21573_().m_26573_();
    }

    public void stopTalkingTo(Player player) {
        // The check compares references, so a call naming a different player leaves the current
        // one in place.
        if (this.talkingPlayer == player) {
            this.talkingPlayer = null;
        }
    }

    public boolean isTalking() {
        // All three conditions must hold: a registered player, m_6084_ true for that player, and
        // m_20280_ to that player at most 64.0, the same limit the tick checks.
        return this.talkingPlayer != null && this.talkingPlayer.m_6084_() && this.m_20280_(this.talkingPlayer) <= 64.0D;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The stroll and look-around goals are wrapped so that both starting and continuing fail
        // while isTalking holds. FloatGoal and LookAtPlayerGoal are not wrapped, so they keep
        // running during a talk.
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.75D) {
            @Override
            public boolean m_8036_() {
                return !StinkyFeetEntity.this.isTalking() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !StinkyFeetEntity.this.isTalking() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return !StinkyFeetEntity.this.isTalking() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !StinkyFeetEntity.this.isTalking() && super.m_8045_();
            }
        });
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        m_6593_(Component.m_237115_("entity.honkurtmemod.stinky_feet"));
        m_20340_(true);
        m_21530_();
        return data;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Each particle is offset by (r - 0.5) * 0.4 on x and z, so an r of 0.75 from m_188500_
        // places it 0.1 off the entity's position. It sits 0.1 above m_20186_() and has an upward
        // speed of 0.02.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(3) == 0) {
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123763_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.4D,
                    this.m_20186_() + 0.1D,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.4D,
                    0.0D,
                    0.02D,
                    0.0D
            );
        }

        if (!this.m_9236_().f_46443_ && this.isTalking() && this.talkingPlayer != null) {
            this.m_21573_().m_26573_();

            // Face the player being talked to
            double dx = this.talkingPlayer.m_20185_() - this.m_20185_();
            double dz = this.talkingPlayer.m_20189_() - this.m_20189_();
            float targetYaw = (float) (Mth.m_14136_(dz, dx) * 57.295776F) - 90.0F;

            // The same yaw goes to three setters and, on a ServerLevel, into a
            // ClientboundRotateHeadPacket sent through m_7726_().m_8445_.
            this.m_146922_(targetYaw);
            this.m_5616_(targetYaw);
            this.m_5618_(targetYaw);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                // The byte is the yaw on a 256-step turn: a yaw of 90.0 gives 90 * 256 / 360 = 64,
                // and -90.0 gives -64.
                serverLevel.m_7726_().m_8445_(this,
                        new ClientboundRotateHeadPacket(this, (byte) Mth.m_14143_((targetYaw * 256.0F) / 360.0F)));
            }

            if (this.m_20280_(this.talkingPlayer) > 64.0D) {
                stopTalkingTo(this.talkingPlayer);
            }
        }
    }
}
