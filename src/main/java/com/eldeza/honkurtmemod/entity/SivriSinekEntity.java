/*
 * Defines a flying mob in four size variants. It hovers near players or wanders, latches onto a
 * close player to draw blood, is posed at a player's hand during a cutscene, and can be sent away
 * for good. Five synced values carry its state: variant, attached player id, blood, cutscene flag
 * and spared flag. Each m_8119_ call reads them and branches: spared mosquitoes only fly off,
 * cutscene ones are pinned to the hand pose on both sides, and otherwise the server handles
 * latching and draining while the client plays a buzz. The nested move control and two goals drive
 * free flight, and both goals stand down while spared or in a cutscene.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.client.MosquitoCutsceneClientHandler;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class SivriSinekEntity extends PathfinderMob implements FlyingAnimal {
    /**
     * Variant codes stored in DATA_VARIANT; any value other than 1, 2 or 3 takes the default
     * branch of getScaleMultiplier and gets the same 0.68 scale as VARIANT_NORMAL.
     */
    public static final int VARIANT_NORMAL = 0;
    public static final int VARIANT_WIFE = 1;
    public static final int VARIANT_SON = 2;
    public static final int VARIANT_GIANT = 3;

    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.m_135353_(SivriSinekEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * -1 means no attached player; any other value is an entity id that is looked up in the level
     * again on every tick.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACHED_PLAYER_ID = SynchedEntityData.m_135353_(
            SivriSinekEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Blood drawn so far, kept between 0 and 100 by the draining code; reaching 100 ends the
     * attachment.
     */
    private static final EntityDataAccessor<Float> DATA_BLOOD_AMOUNT = SynchedEntityData.m_135353_(SivriSinekEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_IN_CUTSCENE = SynchedEntityData.m_135353_(SivriSinekEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Once true, m_8119_ takes the departing branch and returns early on every tick, and neither
     * flight goal will start or continue.
     */
    private static final EntityDataAccessor<Boolean> DATA_SPARED = SynchedEntityData.m_135353_(SivriSinekEntity.class,
            EntityDataSerializers.f_135035_);

    /**
     * Client-side countdown between buzz sounds; it starts at 0, so the first airborne tick plays
     * one at once.
     */
    private int buzzSoundTimer = 0;

    /**
     * The departure fields are plain fields, not synced data, so server and client each keep their
     * own copy. The defaults (upward-slanted along +Z at 0.35) apply whenever the spared flag is
     * set without startDeparting.
     */
    private Vec3 departDirection = new Vec3(0.0D, 0.25D, 1.0D).m_82541_();
    private double departSpeed = 0.35D;
    /**
     * Ticks since departure began; the server removes the mosquito once this passes 600.
     */
    private int departTicks = 0;

    public SivriSinekEntity(EntityType<? extends SivriSinekEntity> entityType, Level level) {
        super(entityType, level);
        // Swaps in SivriSinekMoveControl, which steers by adding to the current motion in bursts.
        this.f_21342_ = new SivriSinekMoveControl(this);
        this.m_20242_(true);
    }

    /**
     * The 0.6 attribute (f_22280_) is the one SivriSinekMoveControl reads; it gives a push of 0.6
     * × 0.4 = 0.24 per burst.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 4.0D)
                .m_22268_(Attributes.f_22280_, 0.6D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    @Override
    protected void m_8097_() {
        // Every accessor declared above must get its default here before any getter or setter can
        // use it: normal variant, no player (-1), no blood, not in cutscene, not spared.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_VARIANT, VARIANT_NORMAL);
        this.f_19804_.m_135372_(DATA_ATTACHED_PLAYER_ID, -1);
        this.f_19804_.m_135372_(DATA_BLOOD_AMOUNT, 0.0F);
        this.f_19804_.m_135372_(DATA_IN_CUTSCENE, false);
        this.f_19804_.m_135372_(DATA_SPARED, false);
    }

    public boolean isSpared() {
        return this.f_19804_.m_135370_(DATA_SPARED);
    }

    public void setSpared(boolean spared) {
        this.f_19804_.m_135381_(DATA_SPARED, spared);
    }

    /**
     * Starts the one-way departure. The direction is normalized so the speed alone sets the step
     * length, and the counter restarts. The cutscene and attachment links are cleared so the later
     * parts of m_8119_ cannot pin the mosquito back; the blood amount is left as it is. Example: a
     * direction of (0, 0, 2) with speed 0.5 gives a motion of (0, 0, 0.5).
     */
    public void startDeparting(Vec3 direction, double speed) {
        this.setSpared(true);
        this.departDirection = direction.m_82541_();
        this.departSpeed = speed;
        this.departTicks = 0;
        this.m_21557_(false);
        this.m_20242_(true);

        // Detach from player
        this.setInCutscene(false);
        this.setAttachedPlayerId(-1);

        this.m_20256_(this.departDirection.m_82490_(speed));
    }

    public int getVariant() {
        return this.f_19804_.m_135370_(DATA_VARIANT);
    }

    public void setVariant(int variant) {
        // Dimensions are refreshed here on the side that sets the value, and again in m_7350_ when
        // the value arrives through sync.
        this.f_19804_.m_135381_(DATA_VARIANT, variant);
        this.m_6210_(); // Boyutları yeniden hesapla
    }

    public int getAttachedPlayerId() {
        return this.f_19804_.m_135370_(DATA_ATTACHED_PLAYER_ID);
    }

    public void setAttachedPlayerId(int playerId) {
        this.f_19804_.m_135381_(DATA_ATTACHED_PLAYER_ID, playerId);
    }

    public float getBloodAmount() {
        return this.f_19804_.m_135370_(DATA_BLOOD_AMOUNT);
    }

    public void setBloodAmount(float amount) {
        this.f_19804_.m_135381_(DATA_BLOOD_AMOUNT, amount);
    }

    public boolean isInCutscene() {
        return this.f_19804_.m_135370_(DATA_IN_CUTSCENE);
    }

    public void setInCutscene(boolean inCutscene) {
        this.f_19804_.m_135381_(DATA_IN_CUTSCENE, inCutscene);
    }

    /**
     * Clears all three attachment values together. It runs when the attached player is gone, when
     * the blood reaches 100, and from the server tick; startDeparting clears only the id and the
     * cutscene flag.
     */
    public void detach() {
        this.setAttachedPlayerId(-1);
        this.setBloodAmount(0.0F);
        this.setInCutscene(false);
    }

    /**
     * Factor for the base dimensions in m_6972_; for example the giant box is 7.5 times the base
     * and the son box 0.38 times.
     */
    public float getScaleMultiplier() {
        switch (getVariant()) {
            case VARIANT_WIFE: return 1.15F;
            case VARIANT_SON: return 0.38F;
            case VARIANT_GIANT: return 7.5F;
            default: return 0.68F;
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(getScaleMultiplier());
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        // Only the variant key triggers a size refresh; the superclass call still runs for every
        // key.
        if (DATA_VARIANT.equals(key)) {
            this.m_6210_(); // Varyant değiştiğinde boyut otomatik güncellensin
        }
        super.m_7350_(key);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.m_26440_(false);
        navigation.m_7008_(true);
        navigation.m_26443_(true);
        return navigation;
    }

    /**
     * Lower numbers take priority, and both custom goals claim MOVE. While a player is within 16
     * blocks the hover goal (1) therefore beats wandering (2); the two look goals only turn the
     * head and body.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new SivriSinekHoverNearPlayerGoal(this));
        this.f_21345_.m_25352_(2, new SivriSinekWanderFlightGoal(this));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Departure overrides everything else. Motion is reset on every tick so nothing can slow
        // or bend it, and the method returns before the cutscene and attachment logic.
        if (this.isSpared()) {
            this.departTicks++;
            // A zero or negative speed falls back to 0.35.
            double spd = this.departSpeed > 0 ? this.departSpeed : 0.35D;
            Vec3 motion = this.departDirection.m_82490_(spd);
            this.m_20256_(motion);
            this.m_20242_(true);

            // Yaw is the horizontal angle of the direction, converted from radians by the 180/π
            // factor, minus 90; pitch is then fixed at -15 for the climb.
            float targetYaw = (float) (Mth.m_14136_(this.departDirection.f_82481_, this.departDirection.f_82479_)
                    * (180F / (float) Math.PI)) - 90.0F;
            this.m_146922_(targetYaw);
            this.f_20883_ = targetYaw;
            this.f_20885_ = targetYaw;
            this.m_146926_(-15.0F);

            // Only the server removes the mosquito, once 600 ticks have passed or it rises above
            // 280, whichever comes first.
            if (!this.m_9236_().m_5776_() && (this.departTicks > 600 || this.m_20186_() > 280.0D)) {
                this.m_146870_();
            }
            return;
        }

        // Face the nearest player during the cutscene
        if (this.isInCutscene() && (this.getVariant() == VARIANT_GIANT || this.getVariant() == VARIANT_WIFE
                || this.getVariant() == VARIANT_SON)) {
            Player lookAtPlayer = null;
            // The client can only see its own local player, fetched through a client class so this
            // common class loads on a dedicated server. The server picks the nearest player within
            // 64 blocks.
            if (this.m_9236_().m_5776_()) {
                lookAtPlayer = DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> MosquitoCutsceneClientHandler::getLocalPlayer);
            } else {
                lookAtPlayer = this.m_9236_().m_45930_(this, 64.0D);
            }
            if (lookAtPlayer != null) {
                double ldx = lookAtPlayer.m_20185_() - this.m_20185_();
                double ldz = lookAtPlayer.m_20189_() - this.m_20189_();
                // Example: a player 1 block toward +X (ldx 1, ldz 0) gives atan2(-1, 0) = -90°,
                // and a player toward +Z gives 0°. All five rotation fields get the same value, so
                // the mosquito snaps to face the player without blending from earlier values.
                float targetYaw = (float) Math.toDegrees(Math.atan2(-ldx, ldz));
                this.m_146922_(targetYaw);
                this.m_146926_(0.0F);
                this.f_20883_ = targetYaw;
                this.f_20885_ = targetYaw;
                this.f_19859_ = targetYaw;
                this.f_20884_ = targetYaw;
                this.f_20886_ = targetYaw;
            }
        }

        if (!this.m_9236_().m_5776_()) {
            if (!this.isSpared()) {
                // Normal variant latches onto a player standing very close
                if (this.getVariant() == VARIANT_NORMAL && this.getAttachedPlayerId() == -1 && !this.isInCutscene() && this.m_6084_()) {
                    Player nearbyPlayer = this.m_9236_().m_45930_(this, 1.4D);
                    if (nearbyPlayer != null && nearbyPlayer.m_6084_() && !nearbyPlayer.m_7500_() && !nearbyPlayer.m_5833_()) {
                        this.setAttachedPlayerId(nearbyPlayer.m_19879_());
                    }
                }

                int attachedId = this.getAttachedPlayerId();
                if (attachedId != -1) {
                    // If the id no longer resolves to a Player that passes m_6084_, the else
                    // branch calls detach and clears the attachment.
                    Entity attachedEntity = this.m_9236_().m_6815_(attachedId);
                    if (attachedEntity instanceof Player player && player.m_6084_()) {
                        if (this.isInCutscene()) {
                            // Hand-prick pose: mosquito sits near the player's hand
                            float playerYaw = player.m_146908_();
                            double yawRad = Math.toRadians(playerYaw);
                            double fX = -Math.sin(yawRad), fZ = Math.cos(yawRad);
                            double rX = Math.cos(yawRad), rZ = Math.sin(yawRad);

                            double handX = player.m_20185_() + fX * 0.38D + rX * 0.2D;
                            double handY = player.m_20186_() + 1.16D;
                            double handZ = player.m_20189_() + fZ * 0.38D + rZ * 0.2D;

                            float mosquitoYaw = playerYaw + 30F;
                            float mosquitoPitch = -85F; // Nearly vertical

                            // No blood is drawn in this pose; draining only happens in the branch
                            // without a cutscene.
                            this.m_6034_(handX, handY - 0.1D, handZ);
                            this.m_20256_(Vec3.f_82478_); // Halt movement
                            this.m_146922_(mosquitoYaw);
                            this.m_146926_(mosquitoPitch);
                            this.f_20883_ = mosquitoYaw;
                            this.f_20885_ = mosquitoYaw;
                            this.f_19859_ = mosquitoYaw;
                            this.f_19860_ = mosquitoPitch;
                            this.f_20884_ = mosquitoYaw;
                            this.f_20886_ = mosquitoYaw;
                        } else {
                            // Normal attachment position
                            double yawRad = Math.toRadians(player.f_20883_);
                            double px = player.m_20185_() + Math.cos(yawRad) * 0.28D;
                            double pz = player.m_20189_() + Math.sin(yawRad) * 0.28D;
                            double py = player.m_20186_() + player.m_20192_() - 0.2D;

                            this.m_6034_(px, py, pz);
                            this.m_20256_(Vec3.f_82478_);
                            this.m_146922_(player.f_20883_ + 90.0F);
                            this.f_20883_ = this.m_146908_();

                            // Blood rises by 0.25 per tick up to 100, so a full drain takes 400
                            // ticks. Each time it crosses a multiple of 10 the player takes 2.0
                            // damage: going from 9.75 to 10.0 compares (int) 0.975 = 0 with (int)
                            // 1.0 = 1. That makes ten hits per drain, the last on the same tick as
                            // the 1000.0 hit.
                            float oldBlood = this.getBloodAmount();
                            float newBlood = Math.min(100.0F, oldBlood + 0.25F);
                            this.setBloodAmount(newBlood);

                            if ((int) (newBlood / 10.0F) > (int) (oldBlood / 10.0F)) {
                                player.m_6469_(player.m_269291_().m_269264_(), 2.0F);
                            }

                            // detach resets the blood to 0, so if the player survives and is still
                            // within 1.4 blocks, the next tick can latch again and start from
                            // zero.
                            if (newBlood >= 100.0F) {
                                player.m_6469_(player.m_269291_().m_269341_(), 1000.0F);
                                this.detach();
                            }
                        }
                    } else {
                        this.detach();
                    }
                }
            }
        } else {
            // CLIENT SIDE
            if (this.isInCutscene()) {
                int attachedId = this.getAttachedPlayerId();
                if (attachedId != -1) {
                    Entity attachedEntity = this.m_9236_().m_6815_(attachedId);
                    if (attachedEntity instanceof Player player && player.m_6084_()) {
                        float playerYaw = player.m_146908_();
                        double yawRad = Math.toRadians(playerYaw);
                        double fX = -Math.sin(yawRad), fZ = Math.cos(yawRad);
                        double rX = Math.cos(yawRad), rZ = Math.sin(yawRad);

                        double handX = player.m_20185_() + fX * 0.38D + rX * 0.2D;
                        double handY = player.m_20186_() + 1.16D;
                        double handZ = player.m_20189_() + fZ * 0.38D + rZ * 0.2D;

                        float mosquitoYaw = playerYaw + 30F;
                        float mosquitoPitch = -85F;

                        this.m_6034_(handX, handY - 0.1D, handZ);
                        this.m_20256_(Vec3.f_82478_);
                        this.m_146922_(mosquitoYaw);
                        this.m_146926_(mosquitoPitch);
                        this.f_20883_ = mosquitoYaw;
                        this.f_20885_ = mosquitoYaw;
                        this.f_19859_ = mosquitoYaw;
                        this.f_19860_ = mosquitoPitch;
                        this.f_20884_ = mosquitoYaw;
                        this.f_20886_ = mosquitoYaw;
                    }
                }
            } else if (!this.m_20096_()) {
                if (--this.buzzSoundTimer <= 0) {
                    // The next buzz comes 30 ticks later plus a random extra. Pitch is 0.4 for the
                    // giant, 2.0 for the son and 1.7 for the normal and wife variants, and volume
                    // is 0.25.
                    this.buzzSoundTimer = 30 + this.f_19796_.m_188503_(30);
                    float pitch = this.getVariant() == VARIANT_GIANT ? 0.4F : (this.getVariant() == VARIANT_SON ? 2.0F : 1.7F);
                    this.m_9236_().m_7785_(this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11691_, this.m_5720_(), 0.25F, pitch, false);
                }
            }
        }
    }

    @Override
    public boolean m_29443_() {
        return !this.m_20096_();
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    @Nullable
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_12434_;
    }

    @Override
    @Nullable
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12433_;
    }

    @Override
    public float m_6100_() {
        // The giant uses a low 0.5; every other variant uses 1.8.
        return this.getVariant() == VARIANT_GIANT ? 0.5F : 1.8F;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("MosquitoVariant", this.getVariant());
        tag.m_128405_("AttachedPlayerId", this.getAttachedPlayerId());
        tag.m_128350_("BloodAmount", this.getBloodAmount());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Each key is optional, and a missing one keeps the default from m_8097_; the variant goes
        // through setVariant so the dimensions are refreshed.
        if (tag.m_128441_("MosquitoVariant")) this.setVariant(tag.m_128451_("MosquitoVariant"));
        if (tag.m_128441_("AttachedPlayerId")) this.setAttachedPlayerId(tag.m_128451_("AttachedPlayerId"));
        if (tag.m_128441_("BloodAmount")) this.setBloodAmount(tag.m_128457_("BloodAmount"));
    }

    /**
     * Steers toward the wanted point by adding to the mosquito's motion in bursts, with a
     * randomized cooldown between bursts; it does nothing unless the operation is MOVE_TO.
     */
    static class SivriSinekMoveControl extends MoveControl {
        private final SivriSinekEntity mosquito;
        private int courseChangeCooldown;

        public SivriSinekMoveControl(SivriSinekEntity mosquito) {
            super(mosquito);
            this.mosquito = mosquito;
        }

        @Override
        public void m_8126_() {
            if (this.f_24981_ == MoveControl.Operation.MOVE_TO) {
                // The check reads the value before decrementing. At 0 it fires and drops to -1,
                // then gets the random delay added, e.g. -1 + 4 = 3, and it fires again on the
                // fourth tick after, so the gap equals the added amount.
                if (this.courseChangeCooldown-- <= 0) {
                    this.courseChangeCooldown += this.mosquito.m_217043_().m_188503_(5) + 2;
                    Vec3 moveVector = new Vec3(this.f_24975_ - this.mosquito.m_20185_(), this.f_24976_ - this.mosquito.m_20186_(), this.f_24977_ - this.mosquito.m_20189_());
                    double distance = moveVector.m_82553_();
                    // Within 0.25 blocks the target counts as reached and the control switches to
                    // WAIT.
                    if (distance < 0.25D) {
                        this.f_24981_ = MoveControl.Operation.WAIT;
                    } else {
                        moveVector = moveVector.m_82541_();
                        // The step count passed to canReach comes from m_14165_ of the distance; a
                        // blocked path also ends in WAIT rather than a partial move.
                        if (this.canReach(moveVector, Mth.m_14165_(distance))) {
                            // The push is added to the existing motion rather than replacing it,
                            // so bursts build on each other; with the 0.6 attribute each adds 0.24
                            // along the direction.
                            double speed = this.mosquito.m_21133_(Attributes.f_22280_) * 0.4D;
                            this.mosquito.m_20256_(this.mosquito.m_20184_().m_82549_(moveVector.m_82490_(speed)));
                            float yaw = (float) (Mth.m_14136_(moveVector.f_82481_, moveVector.f_82479_) * (180F / (float) Math.PI)) - 90.0F;
                            this.mosquito.m_146922_(this.m_24991_(this.mosquito.m_146908_(), yaw, 90.0F));
                            this.mosquito.f_20883_ = this.mosquito.m_146908_();
                        } else {
                            this.f_24981_ = MoveControl.Operation.WAIT;
                        }
                    }
                }
            }
        }

        /**
         * Shifts a copy of the bounding box one direction vector per step and returns false at the
         * first position where m_45756_ fails. It tests steps − 1 positions, so a count of 4
         * checks shifts of 1, 2 and 3, while 0 or 1 test nothing and return true.
         */
        private boolean canReach(Vec3 dir, int steps) {
            AABB box = this.mosquito.m_20191_();
            for (int i = 1; i < steps; ++i) {
                box = box.m_82383_(dir);
                if (!this.mosquito.m_9236_().m_45756_(this.mosquito, box)) {
                    return false;
                }
            }
            return true;
        }
    }

    static class SivriSinekHoverNearPlayerGoal extends Goal {
        private final SivriSinekEntity mosquito;
        @Nullable private Player targetPlayer;

        public SivriSinekHoverNearPlayerGoal(SivriSinekEntity mosquito) {
            this.mosquito = mosquito;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (this.mosquito.isSpared() || this.mosquito.isInCutscene()) return false;
            // The goal only starts for the nearest player within 16 blocks who fails m_7500_. It
            // continues up to squared distance 256, the same 16 blocks, and that check no longer
            // tests m_7500_.
            this.targetPlayer = this.mosquito.m_9236_().m_45930_(this.mosquito, 16.0D);
            return this.targetPlayer != null && this.targetPlayer.m_6084_() && !this.targetPlayer.m_7500_();
        }

        @Override
        public boolean m_8045_() {
            if (this.mosquito.isSpared() || this.mosquito.isInCutscene()) return false;
            return this.targetPlayer != null && this.targetPlayer.m_6084_() && this.mosquito.m_20280_(this.targetPlayer) < 256.0D;
        }

        @Override
        public void m_8037_() {
            if (this.targetPlayer == null || this.mosquito.isSpared()) return;
            RandomSource rnd = this.mosquito.m_217043_();
            // A new point is picked on every tick: with a random value r, the x and z offsets are
            // (r − 0.5) × 3, so r = 0.9 gives +1.2. The y offset is 1.2 plus a random value, so
            // the mosquito jitters about its position above the player.
            double offsetX = (rnd.m_188500_() - 0.5D) * 3.0D;
            double offsetY = 1.2D + rnd.m_188500_();
            double offsetZ = (rnd.m_188500_() - 0.5D) * 3.0D;
            Vec3 targetPos = this.targetPlayer.m_20182_().m_82520_(offsetX, offsetY, offsetZ);
            this.mosquito.m_21566_().m_6849_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 1.2D);
            this.mosquito.m_21563_().m_24960_(this.targetPlayer, 30.0F, 30.0F);
        }
    }

    /**
     * Sets one new random point each time it starts; m_8045_ always returns false, so it never
     * stays active beyond its start.
     */
    static class SivriSinekWanderFlightGoal extends Goal {
        private final SivriSinekEntity mosquito;

        public SivriSinekWanderFlightGoal(SivriSinekEntity mosquito) {
            this.mosquito = mosquito;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (this.mosquito.isSpared() || this.mosquito.isInCutscene()) return false;
            MoveControl moveControl = this.mosquito.m_21566_();
            if (!moveControl.m_24995_()) return true;
            else {
                double dx = moveControl.m_25000_() - this.mosquito.m_20185_();
                double dy = moveControl.m_25001_() - this.mosquito.m_20186_();
                double dz = moveControl.m_25002_() - this.mosquito.m_20189_();
                double distSq = dx * dx + dy * dy + dz * dz;
                // A new point is needed when there is no wanted point, when the current one is
                // within 1 block (squared 1), or when it is beyond 60 blocks (squared 3600).
                return distSq < 1.0D || distSq > 3600.0D;
            }
        }

        @Override
        public boolean m_8045_() {
            return false;
        }

        @Override
        public void m_8056_() {
            RandomSource random = this.mosquito.m_217043_();
            // With a random value f, each offset is (f × 2 − 1) times a range: ±10 horizontally
            // and ±4 vertically. For example f = 0.75 gives +5 on x.
            double targetX = this.mosquito.m_20185_() + (random.m_188501_() * 2.0F - 1.0F) * 10.0F;
            double targetY = this.mosquito.m_20186_() + (random.m_188501_() * 2.0F - 1.0F) * 4.0F;
            double targetZ = this.mosquito.m_20189_() + (random.m_188501_() * 2.0F - 1.0F) * 10.0F;
            // Points less than 2 above the level's minimum height are raised by 4 so the mosquito
            // does not aim below the floor of the world.
            if (targetY < this.mosquito.m_9236_().m_141937_() + 2) targetY += 4.0D;
            this.mosquito.m_21566_().m_6849_(targetX, targetY, targetZ, 1.0D);
        }
    }
}
