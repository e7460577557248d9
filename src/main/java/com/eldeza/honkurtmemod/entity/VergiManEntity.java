/*
 * Drives a humanoid mob through four server-side modes, checked in this order on each update: a
 * frozen giant turned toward the nearest player within 64 blocks, a 100-update countdown started
 * by startCountdownAndChase, a chase that lasts at most 400 updates and reports a catch to
 * NoobQuestHandler, and an idle mode that wanders and faces a nearby or talking player. The giant
 * and sitting flags live in synced entity data and are written to and read from NBT. The
 * conversation, countdown and chase fields are kept only in memory. Other code drives the mob
 * through startTalkingTo, stopTalkingTo and startCountdownAndChase.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.quest.NoobQuestHandler;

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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class VergiManEntity extends PathfinderMob {

    /**
     * Synced flag read by isGiant. When set, the update freezes the mob, most damage is refused,
     * pushing is off and the renderer scales the model up.
     */
    private static final EntityDataAccessor<Boolean> DATA_GIANT =
            SynchedEntityData.m_135353_(VergiManEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Synced flag for the sitting pose. This class only stores and saves it; the renderer copies
     * it onto the model each frame.
     */
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(VergiManEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Conversation partner. It counts only while alive and within 10 blocks, and the idle branch
     * of the update clears it otherwise. stopTalkingTo compares it by reference.
     */
    @Nullable
    private Player talkingPlayer = null;
    /**
     * Player the countdown faces and the chase follows. It is set by startCountdownAndChase and
     * cleared on a catch, on a timeout, or when the player is no longer alive.
     */
    @Nullable
    private ServerPlayer chaseTarget = null;
    /**
     * Updates left before the chase starts. Any positive value blocks strolling and looking
     * around, and reaching 0 in the update switches chasing on.
     */
    private int countdownTicks = 0;
    /**
     * True only from the end of the countdown until a catch or a give-up.
     */
    private boolean chasing = false;
    // Ticks spent chasing — gives up after 400 ticks (20 s)
    private int chaseTimeout = 0;

    /**
     * Name, name visibility and the no-despawn call are applied here and again in spawn setup, so
     * entities created either way carry them.
     */
    public VergiManEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.vergi_man"));
        this.m_20340_(true);
        // never despawn
        this.m_21530_();
    }

    /**
     * Registers both synced flags with default false, alongside whatever the superclass registers.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_GIANT, false);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    public boolean isGiant() {
        return this.f_19804_.m_135370_(DATA_GIANT);
    }

    public void setGiant(boolean giant) {
        this.f_19804_.m_135381_(DATA_GIANT, giant);
    }

    public boolean isSitting() {
        return this.f_19804_.m_135370_(DATA_SITTING);
    }

    public void setSitting(boolean sitting) {
        this.f_19804_.m_135381_(DATA_SITTING, sitting);
    }

    /**
     * Stops current navigation and records the partner. The idle branch then holds the mob still
     * and turns it toward that player on each update for as long as isTalking holds.
     */
    public void startTalkingTo(Player player) {
        this.talkingPlayer = player;
        this.m_21573_().m_26573_();
    }

    /**
     * Clears the partner only if it is the same Player object, so a call for another player leaves
     * an ongoing conversation intact.
     */
    public void stopTalkingTo(Player player) {
        if (this.talkingPlayer == player) {
            this.talkingPlayer = null;
        }
    }

    /**
     * Turns false as soon as the partner dies or moves away: at 11 blocks the squared distance is
     * 121, which exceeds 100. The field itself stays set until the update clears it.
     */
    public boolean isTalking() {
        return this.talkingPlayer != null
                && this.talkingPlayer.m_6084_()
                && this.m_20280_(this.talkingPlayer) <= 100.0; // 10 blocks
    }

    /**
     * Ends any conversation and arms the countdown. chasing stays false until the countdown
     * reaches zero, and chaseTimeout restarts at 0 so a fresh 400-update limit applies. Calling
     * this again in the middle of a chase restarts the countdown against the new player.
     */
    public void startCountdownAndChase(ServerPlayer player) {
        this.talkingPlayer = null;
        this.chaseTarget = player;
        this.countdownTicks = 100; // 5 seconds
        this.chasing = false;
        this.chaseTimeout = 0;
        this.m_21573_().m_26573_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22277_, 64.0); // 64-block follow range
    }

    /**
     * The stroll and random-look goals share the same four gates, so they stay idle while the mob
     * is giant, talking, counting down or chasing. The float goal and the look-at-player goal have
     * no such gate.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));

        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.75) {
            @Override
            public boolean m_8036_() {
                return !VergiManEntity.this.isGiant()
                        && !VergiManEntity.this.isTalking()
                        && VergiManEntity.this.countdownTicks <= 0
                        && !VergiManEntity.this.chasing
                        && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !VergiManEntity.this.isGiant()
                        && !VergiManEntity.this.isTalking()
                        && VergiManEntity.this.countdownTicks <= 0
                        && !VergiManEntity.this.chasing
                        && super.m_8045_();
            }
        });

        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0f));

        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return !VergiManEntity.this.isGiant()
                        && !VergiManEntity.this.isTalking()
                        && VergiManEntity.this.countdownTicks <= 0
                        && !VergiManEntity.this.chasing
                        && super.m_8036_();
            }
        });
    }

    /**
     * Reapplies the name, name visibility and the no-despawn call after the superclass spawn
     * setup, and returns its group data unchanged.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level,
                                            DifficultyInstance difficulty,
                                            MobSpawnType spawnType,
                                            @Nullable SpawnGroupData groupData,
                                            @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.vergi_man"));
        this.m_20340_(true);
        this.m_21530_(); // no despawn
        return data;
    }

    /**
     * Giant returns first, then the countdown, then the chase. Only when none of these applies
     * does the idle facing logic run, so at most one mode acts per update.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below needs a ServerLevel, for the nearest-player lookups and for sending
        // packets.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Keep the custom name set and visible
        if (this.f_19797_ == 1 || !this.m_8077_()) {
            this.m_6593_(Component.m_237115_("entity.honkurtmemod.vergi_man"));
        }
        if (!this.m_20151_()) {
            this.m_20340_(true);
        }

        if (this.isGiant()) {
            // Freeze completely in giant state
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
            // Nearest player within 64 blocks. With no one in range the giant keeps its last
            // facing.
            Player nearest = serverLevel.m_45930_(this, 64.0);
            if (nearest != null) facePlayer(serverLevel, nearest);
            return;
        }

        // Countdown before chase
        if (this.countdownTicks > 0) {
            this.countdownTicks--;
            this.m_21573_().m_26573_();
            // Zeroes horizontal motion but keeps the current vertical component, so the mob can
            // still fall during the countdown.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            if (this.chaseTarget != null && this.chaseTarget.m_6084_()) {
                facePlayer(serverLevel, this.chaseTarget);
            }
            // The countdown reaches 0 on its 100th update. Because this update returns early, the
            // chase itself begins on the next update.
            if (this.countdownTicks == 0) {
                this.chasing = true;
                this.chaseTimeout = 0;
            }
            return;
        }

        // Chase with timeout
        if (this.chasing) {
            // The counter is incremented before the check, so with the limit of 400 the chase
            // gives up on its 401st update.
            this.chaseTimeout++;

            if (this.chaseTarget == null || !this.chaseTarget.m_6084_() || this.chaseTimeout > 400) {
                // Player gone or chased for > 20 s — give up
                this.chasing = false;
                this.chaseTarget = null;
                return;
            }

            facePlayer(serverLevel, this.chaseTarget);

            double distSq = this.m_20280_(this.chaseTarget);
            // 3.6 is a squared distance, so the catch range is about 1.9 blocks.
            if (distSq <= 3.6) {
                // Close enough: swing and report the catch
                this.m_6674_(InteractionHand.MAIN_HAND);
                this.chasing = false;
                // Chase state is cleared before the quest handler runs, so whatever the handler
                // calls sees a mob with no chase in progress.
                ServerPlayer caught = this.chaseTarget;
                this.chaseTarget = null;
                NoobQuestHandler.onVergiManCaughtPlayer(caught, this);
                return;
            }

            // Allow stepping up 1.5 blocks
            this.m_274367_(1.5f);

            double dx = this.chaseTarget.m_20185_() - this.m_20185_();
            double dz = this.chaseTarget.m_20189_() - this.m_20189_();
            // The floor of 0.01 avoids a division by zero when the target stands directly above or
            // below. The step always has horizontal length 1.15: for example, dx 3 and dz 4 give a
            // dist of 5 and a step of 0.69, 0.92.
            double dist = Math.max(0.01, Math.hypot(dx, dz));
            double speed = 1.15;
            double vx = dx / dist * speed;
            double vz = dz / dist * speed;

            // Move directly so horizontal collision is updated for the jump check
            this.m_6478_(MoverType.SELF, new Vec3(vx, 0, vz));

            // Jump if stuck against a wall
            if (this.f_19862_ && this.m_20096_()) {
                // Sets motion to the same horizontal step plus 0.45 upward.
                this.m_20334_(vx, 0.45, vz);
            }

            // Arm swings every 4 ticks while chasing
            if (this.f_19797_ % 4 == 0) {
                this.m_6674_(InteractionHand.MAIN_HAND);
            }
            return;
        }

        // Face player when very close
        Player focusPlayer = this.isTalking() ? this.talkingPlayer
                : serverLevel.m_45930_(this, 4.5);
        // A talking partner takes priority. Otherwise any player within 4.5 blocks holds the mob
        // still and turned toward them.
        if (focusPlayer != null && focusPlayer.m_6084_()) {
            this.m_21573_().m_26573_();
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            facePlayer(serverLevel, focusPlayer);
        } else {
            // Reached when no one is in focus. This also drops a partner that died or walked out
            // of the 10-block range.
            this.talkingPlayer = null;
        }
    }

    /**
     * Writes the same yaw to each rotation setter and field, and the pitch to two of them. It then
     * sends position and head rotation directly to every player within 64 blocks (squared 4096),
     * so clients see the turn at once.
     */
    private void facePlayer(ServerLevel serverLevel, Player player) {
        double dx = player.m_20185_() - this.m_20185_();
        // The height offset is larger when giant (6.5 versus 1.62), so a giant's pitch is measured
        // from higher up.
        double dy = player.m_20188_() - (this.m_20186_() + (this.isGiant() ? 6.5 : 1.62));
        double dz = player.m_20189_() - this.m_20189_();
        // The floor of 0.001 keeps the pitch angle defined when the player is directly above or
        // below.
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
        // Packs degrees into a byte at 256 steps per full turn: 90 degrees gives 64. Values above
        // 127 wrap to negative in the byte cast.
        byte headYaw = (byte) Mth.m_14143_(this.m_6080_() * 256.0f / 360.0f);
        ClientboundRotateHeadPacket head = new ClientboundRotateHeadPacket(this, headYaw);

        for (ServerPlayer sp : serverLevel.m_6907_()) {
            if (sp.m_20280_(this) < 4096.0) {
                sp.f_8906_.m_9829_(tp);
                sp.f_8906_.m_9829_(head);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // While giant, only sources that pass this check reach normal damage handling; all others
        // return false without calling the superclass. When not giant, every source goes through.
        if (this.isGiant()) {
            // Giant ignores most damage
            if (!source.m_19390_()) return false;
        }
        return super.m_6469_(source, amount);
    }

    // Not pushable while giant
    @Override
    public boolean m_6094_() {
        return !this.isGiant();
    }

    // Never removed when far from players
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Only the two flags are saved. The conversation, countdown and chase fields are not, so a
     * reloaded mob starts idle.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("IsGiant", this.isGiant());
        tag.m_128379_("IsSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // The flags are restored through the setters, so the loaded values go into the synced
        // data.
        super.m_7378_(tag);
        this.setGiant(tag.m_128471_("IsGiant"));
        this.setSitting(tag.m_128471_("IsSitting"));
    }
}
