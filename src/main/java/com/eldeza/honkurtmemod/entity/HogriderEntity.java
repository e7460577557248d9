/*
 * Server-side mob that picks a player, walks to a point two blocks in front of them, holds both in
 * place for 40 ticks, then hands off to DreamHandler for dialogue. Every server tick runs a
 * five-state machine inside the tick override, after facePlayer has turned the mob toward the
 * target. setTargetPlayer restarts the machine at approaching. startCountdownAndChase jumps it to
 * an 80-tick countdown followed by a chase. While chasing, it sends one of four translated chat
 * lines every 40 ticks; once close enough, it swings, reports the catch to DreamHandler and parks
 * itself in talking.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.quest.DreamHandler;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class HogriderEntity extends PathfinderMob {
    private static final String[] CHASE_MESSAGES = {
        "Bebe\u011fim gel buraya",
        "bebe\u011fim ka\u00e7ma",
        "Art\u0131k benimsin",
        "BEBE\u011e\u0130\u0130\u0130\u0130\u0130M"
    };

    // States: 0=approaching, 1=staring, 2=talking(dialogue runs), 3=countdown, 4=chasing
    public static final int STATE_APPROACHING = 0;
    public static final int STATE_STARING_BEFORE_DIALOGUE = 1;
    /**
     * Talking is also re-entered after a catch, and the tick code only holds the mob still there;
     * only an outside call such as startCountdownAndChase or setTargetPlayer moves it on.
     */
    public static final int STATE_TALKING = 2;
    public static final int STATE_COUNTDOWN = 3;
    public static final int STATE_CHASING = 4;

    @Nullable
    private ServerPlayer targetPlayer = null;
    /**
     * Holds one of the STATE_ constants; any other value leaves the tick doing nothing beyond
     * facing the player.
     */
    private int state = STATE_APPROACHING;
    /**
     * Set to 40 on arrival and decremented once per staring tick; dialogue starts on the tick it
     * reaches zero.
     */
    private int stareBeforeDialogueTicks = 0;
    /**
     * Player position captured once on arrival; each staring tick it is handed back to the player
     * together with a yaw toward the mob, so the player stays on that spot.
     */
    private Vec3 lockedPlayerPos = null;
    /**
     * 80 ticks is about 4 seconds at 20 ticks per second; it is decremented before the check, so
     * chasing begins on the 80th countdown tick.
     */
    private int countdownTicks = 0;
    /**
     * Counts chase ticks from zero; messages fire at multiples of 40 before the increment, and a
     * catch needs at least 42, so the messages at 0 and 40 are both sent before a catch can
     * register.
     */
    private int chaseTicks = 0;
    /**
     * Only ever grows; the key suffix is chatIndex % 4, so the fifth message (index 4) reuses key
     * .0.
     */
    private int chatIndex = 0;

    public HogriderEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(null);
        this.m_20340_(false);
        this.m_21530_();
    }

    @Override
    public boolean m_6052_() {
        return false;
    }

    /**
     * Resets only the approach fields; countdown and chase counters keep their values until
     * startCountdownAndChase or the end of the countdown resets them.
     */
    public void setTargetPlayer(ServerPlayer player) {
        this.targetPlayer = player;
        this.state = STATE_APPROACHING;
        this.stareBeforeDialogueTicks = 0;
        this.lockedPlayerPos = null;
    }

    /**
     * Skips approaching and staring entirely and can be called from any state, including talking;
     * navigation is stopped so the mob stands still for the countdown.
     */
    public void startCountdownAndChase(ServerPlayer player) {
        this.targetPlayer = player;
        this.state = STATE_COUNTDOWN;
        this.countdownTicks = 80; // 4 seconds
        this.chaseTicks = 0;
        this.chatIndex = 0;
        this.m_21573_().m_26573_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.35)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22277_, 128.0);
    }

    @Override
    protected void m_8099_() {
        // FloatGoal is the only goal; walking, facing and swinging are all driven directly from
        // the tick override rather than through goals.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                  @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        // The same three calls as the constructor are repeated after the superclass spawn setup
        // returns, so their values are the ones that last.
        this.m_6593_(null);
        this.m_20340_(false);
        this.m_21530_();
        return data;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // A missing target, or one failing the check, is replaced by the nearest player within 128
        // blocks; the state is not reset, so a new player inherits the current phase. With no
        // player found, the tick ends here.
        if (this.targetPlayer == null || !this.targetPlayer.m_6084_()) {
            Player nearest = serverLevel.m_45930_(this, 128.0);
            if (nearest instanceof ServerPlayer sp) {
                this.targetPlayer = sp;
            } else {
                return;
            }
        }

        // Always face the player
        facePlayer(serverLevel, this.targetPlayer);

        if (state == STATE_APPROACHING) {
            // Move towards the spot 2 blocks in front of the player
            float playerYawRad = (float) Math.toRadians(this.targetPlayer.m_146908_());
            // Yaw 0 faces +Z, so the front point is x - sin(yaw)*2, z + cos(yaw)*2; at yaw 90 this
            // gives (x-2, z), two blocks toward -X.
            double frontX = this.targetPlayer.m_20185_() - Math.sin(playerYawRad) * 2.0;
            double frontZ = this.targetPlayer.m_20189_() + Math.cos(playerYawRad) * 2.0;

            double distanceSqToPlayer = this.m_20280_(this.targetPlayer);

            // If already basically standing in front (within 2.5 blocks), lock and face
            if (distanceSqToPlayer <= 6.25) {
                // Teleport right in front and lock rotation to face player
                this.m_6021_(frontX, this.targetPlayer.m_20186_(), frontZ);
                facePlayer(serverLevel, this.targetPlayer);
                this.m_21573_().m_26573_();
                this.m_20256_(Vec3.f_82478_);
                this.lockedPlayerPos = this.targetPlayer.m_20182_();
                this.stareBeforeDialogueTicks = 40;
                this.state = STATE_STARING_BEFORE_DIALOGUE;
                return;
            }

            this.m_274367_(1.5f);
            double dx = frontX - this.m_20185_();
            double dz = frontZ - this.m_20189_();
            // The 0.01 floor avoids dividing by zero when the mob already stands on the target
            // point.
            double dist = Math.max(0.01, Math.hypot(dx, dz));
            double approachSpeed = 0.65;
            // The unit direction is scaled to 0.65 blocks per tick and applied as a direct move,
            // with no pathfinding around obstacles.
            double vx = (dx / dist) * approachSpeed;
            double vz = (dz / dist) * approachSpeed;
            this.m_6478_(MoverType.SELF, new Vec3(vx, 0.0, vz));
            // When both checks pass, velocity is set with the same horizontal direction plus a
            // 0.42 upward component, a jump impulse.
            if (this.f_19862_ && this.m_20096_()) {
                this.m_20334_(vx, 0.42, vz);
            }

        } else if (state == STATE_STARING_BEFORE_DIALOGUE) {
            // 2 seconds frozen staring at player - locked in place
            this.m_21573_().m_26573_();
            // Horizontal velocity is zeroed while the vertical part is kept, so the mob can still
            // fall or land.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);

            // Force player to look at hogrider
            if (lockedPlayerPos != null) {
                double pdx = this.m_20185_() - this.lockedPlayerPos.f_82479_;
                double pdz = this.m_20189_() - this.lockedPlayerPos.f_82481_;
                // Same yaw formula as facePlayer, computed from the locked player position toward
                // the mob.
                float pYaw = (float)(Mth.m_14136_(pdz, pdx) * 57.2957763671875) - 90.0f;
                this.targetPlayer.m_8999_(serverLevel, this.lockedPlayerPos.f_82479_, this.lockedPlayerPos.f_82480_, this.lockedPlayerPos.f_82481_, pYaw, 0.0f);
                this.targetPlayer.m_20256_(Vec3.f_82478_);
            }

            this.stareBeforeDialogueTicks--;
            if (this.stareBeforeDialogueTicks <= 0) {
                this.state = STATE_TALKING;
                // Start the dialogue
                DreamHandler.onHogriderReachedPlayer(this.targetPlayer, this);
            }

        } else if (state == STATE_TALKING) {
            // During dialogue, do nothing
            this.m_21573_().m_26573_();
            this.m_20334_(0, this.m_20184_().f_82480_, 0);

        } else if (state == STATE_COUNTDOWN) {
            this.countdownTicks--;

            // Stand still
            this.m_21573_().m_26573_();
            this.m_20334_(0, this.m_20184_().f_82480_, 0);

            if (this.countdownTicks <= 0) {
                // Start chasing!
                this.state = STATE_CHASING;
                this.chaseTicks = 0;
                this.chatIndex = 0;
            }

        } else if (state == STATE_CHASING) {
            // Send chat messages every 2 seconds (40 ticks)
            if (chaseTicks % 40 == 0) {
                String msgKey = "chat.honkurtmemod.hogrider." + (chatIndex % 4);
                chatIndex++;
                this.targetPlayer.m_213846_(
                    Component.m_237115_(msgKey)
                    .m_130938_(s -> s.m_178520_(0xFF66CC))
                );
            }

            chaseTicks++;

            // Check if we reached the player (caught them)
            double distSq = this.m_20280_(this.targetPlayer);
            // 3.2 is a squared distance, about 1.79 blocks; after a catch the mob sits in talking
            // until restarted from outside.
            if (distSq <= 3.2 && chaseTicks >= 42) {
                // Swing at the caught player
                this.m_6674_(InteractionHand.MAIN_HAND);
                this.state = STATE_TALKING;
                DreamHandler.onHogriderCaughtPlayer(this.targetPlayer, this);
                return;
            }

            // Run at player
            this.m_274367_(1.5f);
            double dx = this.targetPlayer.m_20185_() - this.m_20185_();
            double dz = this.targetPlayer.m_20189_() - this.m_20189_();
            double dist = Math.max(0.01, Math.hypot(dx, dz));
            // Chasing runs at 0.45 per tick, slower than the 0.65 used while approaching.
            double chaseSpeed = 0.45;
            double vx = (dx / dist) * chaseSpeed;
            double vz = (dz / dist) * chaseSpeed;
            this.m_6478_(MoverType.SELF, new Vec3(vx, 0.0, vz));
            if (this.f_19862_ && this.m_20096_()) {
                this.m_20334_(vx, 0.44, vz);
            }

            // Swing arm occasionally
            if (this.f_19797_ % 6 == 0) {
                this.m_6674_(InteractionHand.MAIN_HAND);
            }
        }
    }

    /**
     * Proper server-side rotation: sets yaw AND pitch, syncs to all clients,
     * and also broadcasts head rotation so the hogrider actually LOOKS at the player.
     */
    private void facePlayer(ServerLevel serverLevel, Player player) {
        double dx = player.m_20185_() - this.m_20185_();
        double dz = player.m_20189_() - this.m_20189_();
        double dy = player.m_20188_() - this.m_20188_(); // eye to eye

        // Horizontal distance for pitch calculation
        double horizDist = Math.sqrt(dx * dx + dz * dz);

        // atan2 in degrees measures from +X, and subtracting 90 converts it to yaw measured from
        // +Z; for a player directly +Z, atan2(1, 0) is 90°, giving yaw 0.
        float targetYaw = (float)(Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0f;
        // Negated so that a player above the mob's eyes gives a negative pitch, which looks
        // upward.
        float targetPitch = (float)-(Mth.m_14136_(dy, horizDist) * 57.2957763671875);

        // Set body yaw
        this.m_146922_(targetYaw);
        // The same yaw is written into several rotation fields so none of them lags behind the new
        // value.
        this.f_19859_ = targetYaw;
        this.f_20883_ = targetYaw;
        this.f_20884_ = targetYaw;
        this.f_20885_ = targetYaw;
        this.f_20886_ = targetYaw;

        // Set head pitch
        this.m_146926_(targetPitch);
        this.f_19860_ = targetPitch;

        // Send head rotation packet to all clients so they see him looking at the player
        byte headYawByte = (byte) Mth.m_14143_(targetYaw * 256.0f / 360.0f);
        serverLevel.m_7726_().m_8445_(this, new ClientboundRotateHeadPacket(this, headYawByte));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only damage from this one source reaches the superclass; anything else is refused and
        // reports false.
        if (source == this.m_269291_().m_269341_()) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }
}
