/*
 * Keeps a passive humanoid NPC wandering until a player talks to it or comes within 4.5 blocks,
 * then holds it still and sends its turn toward that player on each update. Its skin index lives
 * in synced entity data, is clamped to four entries, and also selects a per-index translated name;
 * the renderer uses the same index to choose its texture. Damage is refused unless the source
 * passes a single check, and the NPC is never removed for distance. The skin index and hasPaidTax
 * are saved to and loaded from NBT.
 */
package com.eldeza.honkurtmemod.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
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

public class VergiNpcEntity extends PathfinderMob {

    // 0=Gigachad, 1=Pelin, 2=Hog Rider, 3=Ayakçı
    private static final EntityDataAccessor<Integer> DATA_SKIN_TYPE =
            SynchedEntityData.m_135353_(VergiNpcEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Only the array's length is used in this class, as the upper bound of 3 when clamping the
     * skin index. The names shown in game come from translation keys.
     */
    private static final String[] NPC_NAMES = {
            "Gigachad", "Pelin", "Hog Rider", "Ayakci"
    };

    /**
     * Public and written straight to and from NBT. Nothing in this class sets it to true.
     */
    public boolean hasPaidTax = false;

    /**
     * Conversation partner. It counts only while alive and within 8 blocks (squared 64), and the
     * update clears it otherwise.
     */
    @Nullable
    private Player talkingPlayer = null;

    /**
     * Starts with the generic translated name. setSkinType replaces it with a per-index name.
     */
    public VergiNpcEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.vergi_npc"));
        this.m_20340_(true);
        // never despawn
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

    /**
     * Clamps to 0..3 before storing, so 7 becomes 3 and -2 becomes 0. It then renames to the key
     * ending in that index, so the stored index and the name agree after each call.
     */
    public void setSkinType(int type) {
        int clamped = Mth.m_14045_(type, 0, NPC_NAMES.length - 1);
        this.f_19804_.m_135381_(DATA_SKIN_TYPE, clamped);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.vergi_npc." + clamped));
        this.m_20340_(true);
    }

    public void startTalkingTo(Player player) {
        this.talkingPlayer = player;
        this.m_21573_().m_26573_();
    }

    /**
     * Clears the partner only if it is the same Player object, so another player's call leaves the
     * conversation intact.
     */
    public void stopTalkingTo(Player player) {
        if (this.talkingPlayer == player) {
            this.talkingPlayer = null;
        }
    }

    /**
     * At 9 blocks the squared distance is 81, which exceeds 64, so the conversation stops
     * counting.
     */
    public boolean isTalking() {
        return this.talkingPlayer != null
                && this.talkingPlayer.m_6084_()
                && this.m_20280_(this.talkingPlayer) <= 64.0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.22)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    /**
     * The stroll and look-around goals pause during a conversation. The float goal and the
     * look-at-player goal are not gated.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));

        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.65) {
            @Override
            public boolean m_8036_() {
                return !VergiNpcEntity.this.isTalking() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !VergiNpcEntity.this.isTalking() && super.m_8045_();
            }
        });

        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));

        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return !VergiNpcEntity.this.isTalking() && super.m_8036_();
            }
        });
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level,
                                            DifficultyInstance difficulty,
                                            MobSpawnType spawnType,
                                            @Nullable SpawnGroupData groupData,
                                            @Nullable CompoundTag tag) {
        // Reapplies name visibility and the no-despawn call after the superclass setup, and leaves
        // the name as it is.
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_20340_(true);
        this.m_21530_(); // no despawn
        return data;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs only on a ServerLevel, which the nearest-player lookup and the packet sending need.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        Player focusPlayer = this.isTalking() ? this.talkingPlayer
                : serverLevel.m_45930_(this, 4.5);

        if (focusPlayer != null && focusPlayer.m_6084_()) {
            // Stop moving while facing the player
            this.m_21573_().m_26573_();
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            facePlayer(serverLevel, focusPlayer);
        } else {
            // Also drops a partner that died or moved past 8 blocks.
            this.talkingPlayer = null;
        }
    }

    /**
     * Pitch is measured between the two m_20188_ heights. The teleport and head packets go only to
     * players within 32 blocks (squared 1024).
     */
    private void facePlayer(ServerLevel serverLevel, Player player) {
        double dx = player.m_20185_() - this.m_20185_();
        double dy = player.m_20188_() - this.m_20188_();
        double dz = player.m_20189_() - this.m_20189_();
        double horiz = Math.max(0.001, Math.hypot(dx, dz));
        float yaw = (float)(Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        float pitch = (float)-(Mth.m_14136_(dy, horiz) * (180.0 / Math.PI));

        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.m_5618_(yaw);
        this.f_20884_ = yaw;
        this.m_5616_(yaw);
        this.f_20886_ = yaw;
        this.m_146926_(pitch);
        this.f_19860_ = pitch;

        ClientboundTeleportEntityPacket tp = new ClientboundTeleportEntityPacket(this);
        // Packs degrees into a byte at 256 steps per full turn, so 90 degrees gives 64.
        byte headYaw = (byte) Mth.m_14143_(this.m_6080_() * 256.0f / 360.0f);
        ClientboundRotateHeadPacket head = new ClientboundRotateHeadPacket(this, headYaw);

        for (ServerPlayer sp : serverLevel.m_6907_()) {
            if (sp.m_20280_(this) < 1024.0) {
                sp.f_8906_.m_9829_(tp);
                sp.f_8906_.m_9829_(head);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Every source that fails this check is refused with false before the superclass sees it.
        if (!source.m_19390_()) return false;
        return super.m_6469_(source, amount);
    }

    // Never removed when far from players
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SkinType", this.getSkinType());
        tag.m_128379_("HasPaidTax", this.hasPaidTax);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading goes through setSkinType, so an out-of-range stored index is clamped again and
        // the per-index name is restored.
        this.setSkinType(tag.m_128451_("SkinType"));
        this.hasPaidTax = tag.m_128471_("HasPaidTax");
    }
}
