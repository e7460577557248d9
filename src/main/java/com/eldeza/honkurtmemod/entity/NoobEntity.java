/*
 * Runs a mob named "Noob" that, on the server, stops and faces a player in focus. The focus is its
 * talking partner if one is set and still within 8 blocks, else the nearest player within 4.5. It
 * sends its rotation to clients within 32 blocks itself. startTalkingTo and stopTalkingTo set the
 * partner, and isTalking gates its stroll and look-around goals. On its fifth tick it runs one
 * check for GucluKoyluEntity nearby: non-boss ones already there get this mob as their anchor if
 * they lack one, otherwise a new one is spawned 14–22 blocks away.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class NoobEntity extends PathfinderMob {

    /**
     * Saved to NBT, so the check runs once per entity across reloads.
     */
    private boolean checkedGucluKoylu = false;

    @Nullable
    private Player talkingPlayer = null;

    public NoobEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_6593_(Component.m_237113_("Noob"));
        m_20340_(true);
        m_21530_();
    }

    public void startTalkingTo(Player player) {
        this.talkingPlayer = player;
        // Also calls m_26573_ on the navigation, the same call the tick makes while a player is in
        // focus.
        this.m_21573_().m_26573_();
    }

    public void stopTalkingTo(Player player) {
        // Compared by identity, so only the current partner can end the talk.
        if (this.talkingPlayer == player) this.talkingPlayer = null;
    }

    public boolean isTalking() {
        // 64.0 is a squared distance, so talking holds only while the partner is alive and within
        // 8 blocks.
        return talkingPlayer != null && talkingPlayer.m_6084_() && this.m_20280_(talkingPlayer) <= 64.0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Both start and continue are gated, so a stroll already running stops as soon as talking
        // begins. The look-at-player goal stays ungated.
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.75) {
            @Override
            public boolean m_8036_() {
                return !NoobEntity.this.isTalking() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !NoobEntity.this.isTalking() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return !NoobEntity.this.isTalking() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !NoobEntity.this.isTalking() && super.m_8045_();
            }
        });
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                         MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                         @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        m_6593_(Component.m_237113_("Noob"));
        m_20340_(true);
        m_21530_();
        return data;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            if (!this.m_8077_()) this.m_6593_(Component.m_237113_("Noob"));
            if (!this.m_20151_()) this.m_20340_(true);

            // Uses the partner while talking, otherwise the nearest player within 4.5 blocks.
            Player focusPlayer = this.isTalking()
                    ? talkingPlayer
                    : serverLevel.m_45930_(this, 4.5);

            if (focusPlayer != null && focusPlayer.m_6084_()) {
                this.m_21573_().m_26573_();
                // Horizontal velocity is zeroed and vertical velocity is kept, so the mob stands
                // still while still able to fall.
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                facePlayer(serverLevel, focusPlayer);                      // make it face the player
            } else {
                // Cleared only when nobody is in focus, so a far partner stays stored while
                // another player is close.
                talkingPlayer = null;
            }
            
            // Waits for tick count 5, then runs the check once.
            if (!checkedGucluKoylu && this.f_19797_ >= 5) {
                checkedGucluKoylu = true;
                ensureGucluKoyluNearby(serverLevel);
            }
        }
    }

    private void facePlayer(ServerLevel serverLevel, Player player) {
        // Compute yaw/pitch from Noob's eye to player's eye
        double dx = player.m_20185_() - this.m_20185_();
        double dy = player.m_20188_() - this.m_20188_();
        double dz = player.m_20189_() - this.m_20189_();
        // dx and dz come from positions and dy from eye heights. The 0.001 floor keeps the pitch
        // well-defined when the player is straight above or below.
        double horiz = Math.max(0.001, Math.hypot(dx, dz));
        // For dx=0, dz=5, atan2 gives 90 and the yaw is 0; for dx=5, dz=0 it gives 0 and the yaw
        // is -90, the same convention the donkey steering uses.
        float yaw   = (float)(Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f; // MC yaw/pitch math
        // A player higher up gives a negative pitch; dy=2 and horiz=2 give -45.
        float pitch = (float)(-(Mth.m_14136_(dy, horiz) * (180.0 / Math.PI)));

        // Set the rotation server-side
        this.m_146922_(yaw); this.f_19859_ = yaw;
        this.m_5618_(yaw); this.f_20884_ = yaw;
        this.m_5616_(yaw); this.f_20886_ = yaw;
        this.m_146926_(pitch); this.f_19860_ = pitch;

        // Send entity teleport (rotation) + head rotation to all nearby clients
        var tp = new ClientboundTeleportEntityPacket(this);
        // Head yaw is packed into a byte as 256ths of a turn; 90° becomes 64 and -90° becomes -64.
        var headPkt = new ClientboundRotateHeadPacket(this, (byte)Mth.m_14143_(this.m_6080_() * 256.0f / 360.0f));
        for (ServerPlayer sp : serverLevel.m_6907_()) {
            // 32*32 = 1024 squared, so only players within 32 blocks get the packets.
            if (sp.m_20280_(this) < 32*32) {   // only nearby players need this
                sp.f_8906_.m_9829_(tp);
                sp.f_8906_.m_9829_(headPkt);
            }
        }
    }

    public void ensureGucluKoyluNearby(ServerLevel serverLevel) {
        // Searches a box grown by 48 blocks around this mob's block, skipping entities with isBoss
        // set.
        List<GucluKoyluEntity> nearby = serverLevel.m_6443_(
                GucluKoyluEntity.class,
                new AABB(this.m_20183_()).m_82400_(48.0),
                g -> !g.isBoss
        );

        if (!nearby.isEmpty()) {
            for (GucluKoyluEntity g : nearby)
                if (!g.hasAnchor()) g.setAnchorPos(this.m_20183_());
            return;
        }

        // A distance of 14 to 22 blocks in a random direction, with offsets rounded to whole
        // blocks.
        int dist = 14 + this.f_19796_.m_188503_(9);
        double angle = this.f_19796_.m_188500_() * Math.PI * 2;
        int gx = this.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * dist);
        int gz = this.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * dist);
        int gy = serverLevel.m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gx, gz);

        // Try the opposite side if the chosen spot has fluid
        if (!serverLevel.m_6425_(new BlockPos(gx, gy - 1, gz))
                .m_76178_()) {
            gx = this.m_20183_().m_123341_() - (int) Math.round(Math.cos(angle) * dist);
            gz = this.m_20183_().m_123343_() - (int) Math.round(Math.sin(angle) * dist);
            gy = serverLevel.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gx, gz);
        }

        GucluKoyluEntity guclu = ModEntities.GUCLU_KOYLU.get().m_20615_(serverLevel);
        if (guclu != null) {
            // Centred on the block with a random facing from 0 to 360 degrees.
            guclu.m_7678_(gx + 0.5, gy, gz + 0.5, this.f_19796_.m_188501_() * 360f, 0);
            guclu.m_6518_(serverLevel,
                    serverLevel.m_6436_(new BlockPos(gx, gy, gz)),
                    MobSpawnType.EVENT, null, null);
            // The anchor is set before the entity is added to the level.
            guclu.setAnchorPos(this.m_20183_());
            serverLevel.m_7967_(guclu);
        }
    }

    /**
     * Answers false for every distance.
     */
    @Override public boolean m_6785_(double d) { return false; }

    @Override public void m_7380_(CompoundTag tag) {
        // Only the check flag is saved; the talking partner is not.
        super.m_7380_(tag); tag.m_128379_("CheckedGucluKoylu", checkedGucluKoylu);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag); checkedGucluKoylu = tag.m_128471_("CheckedGucluKoylu");
    }
}
