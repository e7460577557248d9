/*
 * Drives a path-finding mob that keeps a translated, always-visible name and, on the server,
 * spawns one donkey and rides it. While riding, its own stroll, look-at-player and look-around
 * goals stand down and driveDonkey steers the donkey each rider tick instead. It walks to random
 * targets 7–17 blocks away, pauses on arrival and gives up on a target after 140 ticks. The stroll
 * fields are shared by driveDonkey and pickNewStrollTarget. Only the donkey flag and the greeting
 * flag are saved to NBT.
 */
package com.eldeza.honkurtmemod.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.horse.Donkey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class NasreddinHocaEntity extends PathfinderMob {

    /**
     * Set as soon as the donkey step has run once, or when already riding, so each entity tries to
     * make a donkey at most once, across reloads too.
     */
    private boolean hasSpawnedDonkey = false;
    private boolean hasSentMayaMessage = false;
    /**
     * Held in memory only; it is not written to NBT, so it is empty after a reload.
     */
    private final Set<UUID> greetedPlayers = new HashSet<>();

    /**
     * NaN in strollTargetX means no current target; strollTargetZ is only read when X holds a
     * number.
     */
    private double strollTargetX = Double.NaN, strollTargetZ = Double.NaN;
    /**
     * Counts down while the donkey stands still.
     */
    private int strollPauseTicks = 0;
    /**
     * Counts ticks spent heading to the current target; past 140 a new target is picked, so an
     * unreachable spot is abandoned after 7 seconds.
     */
    private int strollTimeoutTicks = 0;

    public NasreddinHocaEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_6593_(Component.m_237115_("entity.honkurtmemod.nasreddin_hoca"));
        m_20340_(true);
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Each idle goal is blocked while riding, so the goals do not fight driveDonkey over the
        // donkey's movement.
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8) {
            @Override
            public boolean m_8036_() {
                return !NasreddinHocaEntity.this.m_20159_() && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F) {
            @Override
            public boolean m_8036_() {
                return !NasreddinHocaEntity.this.m_20159_() && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return !NasreddinHocaEntity.this.m_20159_() && super.m_8036_();
            }
        });
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                         MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                         @Nullable CompoundTag tag) {
        // Name and visibility are reapplied after super. The donkey is only made when the accessor
        // is a ServerLevel; other spawn paths fall back to the check in the tick.
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        m_6593_(Component.m_237115_("entity.honkurtmemod.nasreddin_hoca"));
        m_20340_(true);
        m_21530_();

        if (level instanceof ServerLevel serverLevel) {
            ensureRidingDonkey(serverLevel);
        }

        return data;
    }

    // Spawns a donkey once and mounts it
    public void ensureRidingDonkey(ServerLevel serverLevel) {
        // Already riding counts as done, so a reloaded rider or one on another vehicle never gets
        // a second donkey.
        if (hasSpawnedDonkey || this.m_20159_()) {
            hasSpawnedDonkey = true;
            return;
        }
        // The flag is set before creation, so if m_20615_ returns null there is no retry.
        hasSpawnedDonkey = true;

        Donkey donkey = EntityType.f_20560_.m_20615_(serverLevel);
        if (donkey != null) {
            donkey.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), 0);
            // Finalised as an EVENT spawn using the difficulty at the rider's block.
            donkey.m_6518_(serverLevel, serverLevel.m_6436_(this.m_20183_()), MobSpawnType.EVENT, null, null);
            donkey.m_146762_(0);
            donkey.m_30651_(true);
            donkey.m_5853_(SoundSource.NEUTRAL);
            donkey.m_21530_();
            donkey.m_274367_(1.1F);
            // The donkey is added to the level before the rider is mounted on it.
            serverLevel.m_7967_(donkey);
            this.m_7998_(donkey, true);
        }
    }

    /**
     * The first call, for any UUID, returns true and sets hasSentMayaMessage. Every later call
     * returns false for every player, and the flag is saved, so this holds after reloads.
     */
    public boolean tryMarkGreeted(UUID playerUUID) {
        if (hasSentMayaMessage || greetedPlayers.contains(playerUUID)) {
            return false;
        }
        hasSentMayaMessage = true;
        greetedPlayers.add(playerUUID);
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            // Spawn the donkey if it has not been spawned yet
            if (!hasSpawnedDonkey && this.f_19797_ > 1) {
                ensureRidingDonkey(serverLevel);
            }

            // Restore the name on the first tick or when missing (server-side)
            if (this.f_19797_ == 1 || !this.m_8077_()) {
                this.m_6593_(Component.m_237115_("entity.honkurtmemod.nasreddin_hoca"));
            }

            // Keep name visible (server-side)
            if (!this.m_20151_()) {
                this.m_20340_(true);
            }
        }
    }

    @Override
    public void m_6083_() {
        super.m_6083_();
        // Each rider update hands the current vehicle to driveDonkey.
        if (this.m_20159_() && this.m_20202_() != null) {
            driveDonkey(this.m_20202_());
        }
    }

    private void driveDonkey(Entity vehicle) {
        // Steering happens only on the server and only for vehicles that are a Mob.
        if (this.m_9236_().f_46443_ || !(vehicle instanceof Mob donkey)
                || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (strollPauseTicks > 0) {
            strollPauseTicks--;
            // Horizontal motion is zeroed but vertical velocity is kept, so a pause in mid-air
            // still falls.
            donkey.m_20334_(0, donkey.m_20184_().f_82480_, 0);
            return;
        }

        strollTimeoutTicks++;
        // Picking a target uses up the tick; movement starts on the next one.
        if (Double.isNaN(strollTargetX) || strollTimeoutTicks > 140) {
            pickNewStrollTarget(serverLevel, donkey);
            return;
        }

        double dx = strollTargetX - donkey.m_20185_();
        double dz = strollTargetZ - donkey.m_20189_();
        double distSq = dx * dx + dz * dz;

        // 2.25 is 1.5 squared, so arrival means within 1.5 blocks. The pause then lasts 30 +
        // m_188503_(50) ticks, for example 30 + 12 = 42.
        if (distSq < 2.25) {
            strollPauseTicks = 30 + this.f_19796_.m_188503_(50);
            strollTargetX = Double.NaN;
            donkey.m_20334_(0, donkey.m_20184_().f_82480_, 0);
            return;
        }

        // Turn the donkey gradually toward the target and move it forward
        float wantedDonkeyYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // Moves the donkey's yaw toward the wanted angle with 5.0 as the step, so turns happen
        // gradually over several ticks.
        float newDonkeyYaw = Mth.m_14148_(donkey.m_146908_(), wantedDonkeyYaw, 5.0F);
        donkey.m_146922_(newDonkeyYaw);
        // Each yaw is written with its paired field as well, so the pairs the renderer
        // interpolates between agree and no turn is blended back.
        donkey.f_19859_ = newDonkeyYaw;
        donkey.m_5618_(newDonkeyYaw);
        donkey.f_20884_ = newDonkeyYaw;
        donkey.m_5616_(newDonkeyYaw);
        donkey.f_20886_ = newDonkeyYaw;

        double rad = Math.toRadians(newDonkeyYaw);
        double speed = 0.11;
        // At yaw 0 this gives vx=0, vz=0.11. At -90°, -sin(-90°)*0.11 makes vx=0.11, vz=0,
        // matching the atan2 convention above.
        double vx = -Math.sin(rad) * speed;
        double vz = Math.cos(rad) * speed;
        donkey.m_6478_(MoverType.SELF,
                new Vec3(vx, 0, vz));

        // When the donkey is blocked sideways and m_20096_ holds, vertical velocity is set to 0.42
        // so it hops up a block.
        if (donkey.f_19862_ && donkey.m_20096_()) {
            donkey.m_20334_(donkey.m_20184_().f_82479_, 0.42, donkey.m_20184_().f_82481_);
        }
    }

    private void pickNewStrollTarget(ServerLevel level, Entity donkey) {
        strollTimeoutTicks = 0;

        // A random direction and a distance of 7 to 17 blocks from the donkey, not from the rider.
        double angle = this.f_19796_.m_188500_() * Math.PI * 2;
        double dist = 7 + this.f_19796_.m_188500_() * 10;
        double tx = donkey.m_20185_() + Math.cos(angle) * dist;
        double tz = donkey.m_20189_() + Math.sin(angle) * dist;

        int ty = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.m_14107_(tx), Mth.m_14107_(tz));

        // The spot is rejected if its surface is more than 4 blocks above or below the donkey, or
        // if the block under the surface holds fluid. Rejection waits 20 ticks and then tries
        // again.
        if (Math.abs(ty - donkey.m_20186_()) > 4
                || !level.m_6425_(new BlockPos(Mth.m_14107_(tx), ty - 1,
                        Mth.m_14107_(tz))).m_76178_()) {
            strollPauseTicks = 20;
            strollTargetX = Double.NaN;
            return;
        }

        strollTargetX = tx;
        strollTargetZ = tz;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Answers false for every distance.
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Stroll state and greetedPlayers are not saved and restart after a reload.
        tag.m_128379_("HasSpawnedDonkey", this.hasSpawnedDonkey);
        tag.m_128379_("HasSentMayaMessage", this.hasSentMayaMessage);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.hasSpawnedDonkey = tag.m_128471_("HasSpawnedDonkey");
        this.hasSentMayaMessage = tag.m_128471_("HasSentMayaMessage");
    }
}
