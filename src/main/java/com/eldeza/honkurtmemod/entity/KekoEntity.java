/*
 * Runs the Keko mob and a server-wide cutscene that it starts. When a server player hits an
 * unhired, non-aggressive Keko, startCutscene fills the static cutscene fields, makes the struck
 * Keko stare, recruits nearby unhired Kekos and spawns 60 to 65 more, all running toward the
 * player. Each tick a running Keko moves until it is inside its own stop radius and then stares.
 * endCutscene turns every living, unhired participant aggressive, sends the END packet and resets
 * the static state. hireAsBodyguard switches one Keko to an owner-following guard, and only its
 * hired flag and owner UUID are saved.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.event.EndermanLoveHandler;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.CutscenePacket;
import com.eldeza.honkurtmemod.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * Keko — normalde cutscene & saldırı, bir oyuncu tarafından satın alındığında korumaya geçer.
 */
public class KekoEntity extends PathfinderMob {

    /**
     * Synced values for the aggressive flag, the current PHASE_* value and the hired flag,
     * registered with their defaults in m_8097_ below.
     */
    private static final EntityDataAccessor<Boolean> IS_AGGRESSIVE  =
            SynchedEntityData.m_135353_(KekoEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> CUTSCENE_PHASE  =
            SynchedEntityData.m_135353_(KekoEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> IS_HIRED =
            SynchedEntityData.m_135353_(KekoEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Values stored in CUTSCENE_PHASE. A running Keko moves to staring by itself, and only
     * endCutscene sets the attacking phase, which the tick then turns into aggression.
     */
    public static final int PHASE_IDLE      = 0;
    public static final int PHASE_RUNNING   = 1;
    public static final int PHASE_STARING   = 2;
    public static final int PHASE_ATTACKING = 3;

    /**
     * Static state shared by every Keko on the server: startCutscene sets it and endCutscene
     * resets it. While globalCutsceneActive is true, the damage handler rejects every hit, so a
     * second cutscene cannot start. The list keeps each participant until endCutscene clears it.
     */
    public static boolean    globalCutsceneActive = false;
    public static UUID       cutscenePlayerUUID   = null;
    public static BlockPos   cutsceneCenter       = null;
    public static Vec3       cutscenePlayerPos    = null;
    public static float      cutsceneMainAngleRad = 0f;
    public static List<KekoEntity> cutsceneKekos  = new ArrayList<>();

    /**
     * Per-entity cutscene state. The save method writes none of it, so only the hired flag and the
     * owner survive a reload.
     */
    private boolean isCutsceneKeko  = false;
    private Vec3    targetPos       = null;
    private int     cutsceneTick    = 0;
    private int     startDelayTicks = 0;
    /**
     * Squared horizontal distance at which a running Keko stops. The default 12.25 is 3.5²,
     * recruited Kekos use 10 (about 3.16 blocks) and spawned ones use 2.8² to 5.05².
     */
    private double  stopDistanceSq  = 12.25; // ~3.5 blok

    /** Sahip olan oyuncunun UUID'si — satın alınmışsa */
    @Nullable
    private UUID ownerUUID = null;

    public KekoEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_274367_(1.25f);
    }

    /**
     * Base values for four attributes. hireAsBodyguard later raises the first two from 30 to 40
     * and from 5 to 6.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22279_, 0.35)
                .m_22268_(Attributes.f_22277_, 100.0); // takip menzili
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The defaults are not aggressive, PHASE_IDLE and not hired. The getters below read these
        // entries, so the entries must be registered first.
        this.f_19804_.m_135372_(IS_AGGRESSIVE, false);
        this.f_19804_.m_135372_(CUTSCENE_PHASE,  0);
        this.f_19804_.m_135372_(IS_HIRED, false);
    }

    // ─── Satın Alma Sistemi ──────────────────────────────────────────────────

    public boolean isHired() { return this.f_19804_.m_135370_(IS_HIRED); }

    /**
     * Only changes the synced flag. The owner UUID is set separately, by hireAsBodyguard or when
     * the entity is loaded.
     */
    public void setHired(boolean hired) { this.f_19804_.m_135381_(IS_HIRED, hired); }

    @Nullable
    public UUID getOwnerUUID() { return this.ownerUUID; }

    public boolean isOwnedBy(Entity entity) {
        // Returns false if either the entity or the owner is null, so an unhired Keko owns
        // nothing.
        return entity != null && this.ownerUUID != null && this.ownerUUID.equals(entity.m_20148_());
    }

    /**
     * Satın alınınca çağrılır.
     * Keko artık cutscene'den bağımsız olur, korumaya geçer.
     */
    public void hireAsBodyguard(ServerPlayer player) {
        // The owner and the hired flag are both set here because the tick takes the bodyguard
        // branch only when both are present. Clearing isCutsceneKeko frees this Keko from the
        // cutscene movement, and endCutscene skips it because it is hired.
        this.ownerUUID = player.m_20148_();
        this.setHired(true);
        this.isCutsceneKeko = false;
        this.f_19804_.m_135381_(IS_AGGRESSIVE, false);
        // An aggressive Keko also drops the player-targeting goal makeAggressive added.
        this.f_21346_.m_262460_(goal -> goal instanceof NearestAttackableTargetGoal);
        // Drops the current target, for example the player that makeAggressive aimed it at.
        this.m_6710_(null);
        this.m_21530_();

        // Görsel: özel isim ver
        this.m_6593_(Component.m_237115_(
                "entity.honkurtmemod.keko_bodyguard"));
        this.m_20340_(true); // özel isim her zaman görünür

        // Silahlandır
        this.m_21008_(InteractionHand.MAIN_HAND,
                new ItemStack(ModItems.MUTFAK_BICAGI.get()));
        this.m_21409_(EquipmentSlot.MAINHAND, 0f);

        // Sağlık takviyesi — koruma için daha güçlü
        if (this.m_21051_(Attributes.f_22276_) != null) {
            this.m_21051_(Attributes.f_22276_).m_22100_(40.0);
            this.m_21153_(40.0f);
        }
        if (this.m_21051_(Attributes.f_22281_) != null) {
            this.m_21051_(Attributes.f_22281_).m_22100_(6.0);
        }

        // Partikül — "kalp" efekti
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(
                    ParticleTypes.f_123750_,
                    this.m_20185_(), this.m_20188_() + 0.3, this.m_20189_(),
                    8, 0.3, 0.3, 0.3, 0.05);
        }
    }

    @Override
    protected void m_8099_() {
        // Goals that are gated by entity state re-check that state on both start and continue, so
        // a goal already running stops as soon as the state changes.
        this.f_21345_.m_25352_(0, new FloatGoal(this));

        // Saldırı goal — sadece koruma modunda veya saldırganken
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.25, true) {
            @Override
            public boolean m_8036_() {
                return (KekoEntity.this.isHired() || KekoEntity.this.getIsAggressive())
                        && super.m_8036_();
            }
            @Override
            public boolean m_8045_() {
                return (KekoEntity.this.isHired() || KekoEntity.this.getIsAggressive())
                        && super.m_8045_();
            }
        });

        // Wandering, and the random looking at priority 7, stay off for cutscene Kekos and while
        // any cutscene runs, so they don't fight the scripted movement in the tick.
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8) {
            @Override
            public boolean m_8036_() {
                return !KekoEntity.this.isCutsceneKeko
                        && !KekoEntity.globalCutsceneActive
                        && super.m_8036_();
            }
            @Override
            public boolean m_8045_() {
                return !KekoEntity.this.isCutsceneKeko
                        && !KekoEntity.globalCutsceneActive
                        && super.m_8045_();
            }
        });

        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return !KekoEntity.this.isCutsceneKeko
                        && !KekoEntity.globalCutsceneActive
                        && super.m_8036_();
            }
        });

        // Hedef: kendisine saldıranlar — sadece satın alınmışken
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                if (KekoEntity.this.isHired() && KekoEntity.this.m_21188_() != null
                        && KekoEntity.this.isOwnedBy(KekoEntity.this.m_21188_()))
                    return false; // sahibine saldıramaz
                return KekoEntity.this.isHired() && super.m_8036_();
            }
        });
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                   MobSpawnType spawnType,
                                   @Nullable SpawnGroupData groupData,
                                   @Nullable CompoundTag nbt) {
        SpawnGroupData grp = super.m_6518_(level, difficulty, spawnType, groupData, nbt);
        // Every Keko that goes through this spawn setup holds MUTFAK_BICAGI. startCutscene also
        // equips the Kekos it spawns itself.
        this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MUTFAK_BICAGI.get()));
        this.m_21409_(EquipmentSlot.MAINHAND, 1.0f);
        return grp;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // On the client the hit goes straight to the parent. On the server the checks run in
        // order: a global block, then hired rules, then the cutscene trigger.
        if (this.m_9236_().f_46443_) return super.m_6469_(source, amount);

        // Cutscene veya Enderman aşkı aktifken hasar girişi yok
        if (globalCutsceneActive || EndermanLoveHandler.endermanLoveActive)
            return false;

        // Satın alınmışken sahibi hasar veremez
        if (this.isHired()) {
            // A hired Keko ignores hits whose source entity is its owner and takes every other hit
            // normally.
            if (source.m_7639_() != null && this.isOwnedBy(source.m_7639_()))
                return false;
            return super.m_6469_(source, amount);
        }

        // A hit from a server player on a peaceful Keko starts the cutscene instead of dealing
        // damage. An aggressive Keko, or a non-player source, takes normal damage.
        if (source.m_7639_() instanceof ServerPlayer player) {
            if (!this.getIsAggressive()) {
                startCutscene(player);
                return false;
            }
        }
        return super.m_6469_(source, amount);
    }

    private void startCutscene(ServerPlayer player) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // The cutscene fields are set before anything else and the participant list is emptied
        // before this Keko is added.
        globalCutsceneActive = true;
        cutscenePlayerUUID   = player.m_20148_();
        cutsceneCenter       = player.m_20183_();
        cutscenePlayerPos    = player.m_20182_();
        cutsceneKekos.clear();

        // The main angle points horizontally from the player to this Keko. If the two share nearly
        // the same x and z, the player's yaw is used instead. For example, a Keko 3 blocks toward
        // +x gives atan2(0, 3) = 0, so the corridor is centred on +x.
        double dxHit = this.m_20185_() - player.m_20185_();
        double dzHit = this.m_20189_() - player.m_20189_();
        if (Math.abs(dxHit) < 0.01 && Math.abs(dzHit) < 0.01) {
            float yawRad = (float) Math.toRadians(player.m_146908_());
            dxHit = -Math.sin(yawRad);
            dzHit =  Math.cos(yawRad);
        }
        cutsceneMainAngleRad = (float) Math.atan2(dzHit, dxHit);

        // Only the hit player gets START, with their block position, 0, this Keko's id and the
        // main angle.
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new CutscenePacket(CutscenePacket.Action.START,
                        player.m_20183_(), 0, this.m_19879_(), cutsceneMainAngleRad));

        this.isCutsceneKeko  = true;
        this.targetPos       = player.m_20182_();
        this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MUTFAK_BICAGI.get()));
        this.m_21409_(EquipmentSlot.MAINHAND, 1.0f);
        // The struck Keko skips running and stares right away, with its path cleared.
        this.setCutscenePhase(PHASE_STARING);
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(player, 30f, 30f);
        cutsceneKekos.add(this);

        // Yakındaki diğer Keko'ları çağır
        List<KekoEntity> existingKekos = sl.m_45976_(KekoEntity.class,
                player.m_20191_().m_82400_(50.0));
        for (KekoEntity existing : existingKekos) {
            if (existing != this && !existing.isHired() && !cutsceneKekos.contains(existing)) {
                existing.isCutsceneKeko  = true;
                existing.targetPos       = player.m_20182_();
                existing.startDelayTicks = 0;
                existing.stopDistanceSq  = 10.0;
                existing.setCutscenePhase(PHASE_RUNNING);
                cutsceneKekos.add(existing);
            }
        }

        // ── Koridor + çember spawn ───────────────────────────────────────────
        int    kekoCount    = 60 + f_19796_.m_188503_(6);
        int    corridorCount = kekoCount / 2;

        for (int i = 0; i < kekoCount; i++) {
            double angle, dist;
            int    delay;

            if (i < corridorCount) {
                // Corridor Kekos lie within ±55° of the main angle, 38 to 62 blocks out plus up to
                // 4 of jitter, and later indices start later. For example, i = 15 of 30 gives t =
                // 0.5, a distance of 50 to 54 and a delay of 47 ticks.
                double spread = (f_19796_.m_188500_() - 0.5) * Math.toRadians(110.0);
                angle = cutsceneMainAngleRad + spread;
                double t = (double) i / corridorCount;
                dist  = 38.0 + t * 24.0 + f_19796_.m_188500_() * 4.0;
                delay = (int) (t * 95.0);
            } else {
                int idx   = i - corridorCount;
                int total = kekoCount - corridorCount;
                // Ring Kekos are spread evenly around the whole circle with ±0.1 rad jitter, 38 to
                // 58 blocks out plus up to 5, and start after 0 to about 75 ticks.
                angle = (2.0 * Math.PI * idx / total)
                        + (f_19796_.m_188500_() - 0.5) * 0.2;
                double t = (double) idx / total;
                dist  = 38.0 + t * 20.0 + f_19796_.m_188500_() * 5.0;
                delay = (int) (t * 75.0);
            }

            double bx = player.m_20185_() + Math.cos(angle) * dist;
            double bz = player.m_20189_() + Math.sin(angle) * dist;
            // The height comes from the motion-blocking heightmap (ignoring leaves) at the floored
            // x and z, so each Keko appears on top of the surface.
            int    by = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                   Mth.m_14107_(bx), Mth.m_14107_(bz));

            KekoEntity keko = ModEntities.KEKO.get().m_20615_(sl);
            // A null result from m_20615_ skips that spawn, so fewer than kekoCount may appear.
            if (keko == null) continue;

            // The yaw comes from atan2(-dx, dz), the same formula the staring phase uses, so each
            // spawned Keko faces the player.
            float faceYaw = (float) Math.toDegrees(
                    Math.atan2(-(player.m_20185_() - bx), player.m_20189_() - bz));
            keko.m_7678_(bx, by, bz, faceYaw, 0f);
            keko.isCutsceneKeko  = true;
            keko.targetPos       = player.m_20182_();
            keko.startDelayTicks = delay;

            // i % 6 cycles the radius through 2.8, 3.25, … 5.05, so arriving Kekos settle in
            // several rings instead of one point.
            double stopR = 2.8 + (i % 6) * 0.45;
            keko.stopDistanceSq = stopR * stopR;

            keko.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MUTFAK_BICAGI.get()));
            keko.m_21409_(EquipmentSlot.MAINHAND, 1.0f);
            keko.setCutscenePhase(PHASE_RUNNING);

            sl.m_7967_(keko);
            cutsceneKekos.add(keko);
        }
    }

    // ─── Her tick ───────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All the behaviour below runs only on a server level.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel sl)) return;

        // ── Satın alınmış Keko: koruma davranışı ─────────────────────────────
        if (this.isHired() && this.ownerUUID != null) {
            // If the owner is not found in this level or is dead, the hired Keko does nothing this
            // tick. The hired branch always returns, so it never reaches the cutscene code.
            Player owner = sl.m_46003_(this.ownerUUID);
            if (owner == null || !owner.m_6084_()) return;

            // Geçersiz hedefi bırak: ölü, sahibi ya da aynı sahibin koruması
            if (this.m_5448_() != null && (!this.m_5448_().m_6084_() || this.isOwnedBy(this.m_5448_())
                    || this.m_5448_() instanceof KekoEntity otherKeko
                    && otherKeko.isHired() && this.ownerUUID.equals(otherKeko.getOwnerUUID()))) {
                this.m_6710_(null);
            }

            // Sahibine saldıran düşmanları hedefle
            if (this.m_5448_() == null) {
                // With no target, the Keko takes the owner's m_21188_ entity if it is alive, is
                // not the owner and is not a fellow bodyguard of the same owner.
                LivingEntity ownerAttacker = owner.m_21188_();
                if (ownerAttacker != null && ownerAttacker.m_6084_()
                        && !this.isOwnedBy(ownerAttacker)) {
                    // Aynı sahibin korumasıysa hedefleme
                    if (!(ownerAttacker instanceof KekoEntity k
                            && k.isHired() && this.ownerUUID.equals(k.getOwnerUUID()))) {
                        this.m_6710_(ownerAttacker);
                    }
                }
            }

            // Hedef yoksa sahibine yakın kal (max 18 blok)
            if (this.m_5448_() == null) {
                double distSq = this.m_20280_(owner);
                // 324 is 18². Beyond 18 blocks the Keko teleports to a random point 2.5 blocks
                // from the owner, on the surface. Between 4.5 blocks (20.25) and 18 it paths to
                // the owner, and closer than that it stays put.
                if (distSq > 324.0) { // 18 blok
                    // Çok uzaktaysa ışınlan
                    double angle = f_19796_.m_188500_() * Math.PI * 2;
                    double tx = owner.m_20185_() + Math.cos(angle) * 2.5;
                    double tz = owner.m_20189_() + Math.sin(angle) * 2.5;
                    int ty = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            Mth.m_14107_(tx), Mth.m_14107_(tz));
                    this.m_7678_(tx, ty, tz, this.m_146908_(), this.m_146909_());
                    this.m_21573_().m_26573_();
                } else if (distSq > 20.25) { // 4.5 blok sonra yaklaş
                    this.m_21573_().m_5624_(owner, 1.15);
                }
            }
            return;
        }

        // ── Cutscene Keko davranışı ──────────────────────────────────────────
        if (!this.isCutsceneKeko) return;
        // The tick counter only advances for cutscene Kekos. It measures both the start delay and
        // the 300-tick limit.
        this.cutsceneTick++;

        Player player = cutscenePlayerUUID != null
                ? sl.m_46003_(cutscenePlayerUUID) : null;
        // The target follows the player every tick. If the player is not found, the last known
        // position stays.
        if (player != null) this.targetPos = player.m_20182_();

        int phase = this.getCutscenePhase();

        if (phase == PHASE_RUNNING && targetPos != null) {
            // Before its delay runs out, a Keko only turns to look at the player.
            if (this.cutsceneTick < this.startDelayTicks) {
                if (player != null) this.m_21563_().m_24960_(player, 30f, 30f);
                return;
            }

            // Only horizontal distance is compared with stopDistanceSq, so height differences
            // never keep a Keko running.
            double dx = targetPos.f_82479_ - this.m_20185_();
            double dz = targetPos.f_82481_ - this.m_20189_();
            double horizDistSq = dx * dx + dz * dz;

            if (horizDistSq > stopDistanceSq) {
                this.m_21563_().m_24950_(
                        targetPos.f_82479_, targetPos.f_82480_ + 1.5,
                        targetPos.f_82481_, 30f, 30f);

                // A new path is requested every 15 ticks or when navigation reports done. The
                // horizontal velocity is also forced to 0.24 toward the target, keeping the
                // vertical part, so the Keko keeps moving whatever the pathfinding does.
                if (this.cutsceneTick % 15 == 0 || this.m_21573_().m_26571_()) {
                    this.m_21573_().m_26519_(
                            targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 1.35);
                }
                this.m_21566_().m_6849_(
                        targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 1.35);

                double horizDist = Math.sqrt(horizDistSq);
                if (horizDist > 0.01) {
                    double speed = 0.24;
                    Vec3 currentVel = this.m_20184_();
                    double vx = (dx / horizDist) * speed;
                    double vz = (dz / horizDist) * speed;
                    this.m_20334_(vx, currentVel.f_82480_, vz);
                }

                // Jumps when on the ground and blocked sideways, or on a 1-in-14 chance.
                if (this.m_20096_() && (this.f_19862_ || f_19796_.m_188503_(14) == 0)) {
                    this.m_6135_();
                }

                if (f_19796_.m_188503_(10) == 0) {
                    this.m_6674_(InteractionHand.MAIN_HAND);
                }

                // After 300 ticks, a Keko still more than 15 blocks away (225 = 15²) is placed 8
                // blocks from the target on the same bearing. For example, one 40 blocks east
                // lands 8 blocks east.
                if (this.cutsceneTick > 300 && horizDistSq > 225.0) {
                    double angle = Math.atan2(this.m_20189_() - targetPos.f_82481_,
                                              this.m_20185_() - targetPos.f_82479_);
                    double nx = targetPos.f_82479_ + Math.cos(angle) * 8.0;
                    double nz = targetPos.f_82481_ + Math.sin(angle) * 8.0;
                    int    ny = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            Mth.m_14107_(nx), Mth.m_14107_(nz));
                    this.m_7678_(nx, ny, nz, this.m_146908_(), this.m_146909_());
                }
            } else {
                // Inside its stop radius the Keko stays in the staring phase until endCutscene
                // changes it.
                this.setCutscenePhase(PHASE_STARING);
                this.m_21573_().m_26573_();
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
            }

        } else if (phase == PHASE_STARING) {
            // Every tick the staring Keko stops moving and sets all three yaws toward the player.
            this.m_21573_().m_26573_();
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            if (player != null) {
                this.m_21563_().m_24960_(player, 30f, 30f);
                float yawToPlayer = (float) Math.toDegrees(
                        Math.atan2(-(player.m_20185_() - this.m_20185_()),
                                    player.m_20189_() - this.m_20189_()));
                this.m_146922_(yawToPlayer);
                this.m_5616_(yawToPlayer);
                this.m_5618_(yawToPlayer);
            }

        } else if (phase == PHASE_ATTACKING && !this.getIsAggressive()) {
            // Makes aggressive any Keko whose synced phase is attacking but whose flag is still
            // false.
            this.makeAggressive();
        }
    }

    public void makeAggressive() {
        // Each call that gets past the hired check adds a player-targeting goal at priority 2. It
        // then targets the cutscene player at once if that player is found, so it needs
        // cutscenePlayerUUID still set.
        if (this.isHired()) return; // satın alınmışken saldırgan olamaz
        this.f_19804_.m_135381_(IS_AGGRESSIVE, true);
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this, Player.class, true));
        if (cutscenePlayerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            Player player = sl.m_46003_(cutscenePlayerUUID);
            if (player != null) this.m_6710_(player);
        }
    }

    public boolean getIsAggressive()         { return this.f_19804_.m_135370_(IS_AGGRESSIVE); }
    public void    setCutscenePhase(int p)   { this.f_19804_.m_135381_(CUTSCENE_PHASE, p); }
    public int     getCutscenePhase()        { return this.f_19804_.m_135370_(CUTSCENE_PHASE); }

    public static void endCutscene(ServerLevel level) {
        // Participants are handled before the static fields are cleared, so makeAggressive can
        // still find the cutscene player. Null, dead and hired Kekos are skipped. Nothing in this
        // class calls this method.
        for (KekoEntity keko : cutsceneKekos) {
            if (keko == null || !keko.m_6084_() || keko.isHired()) continue;
            keko.setCutscenePhase(PHASE_ATTACKING);
            keko.makeAggressive();
        }
        if (cutscenePlayerUUID != null) {
            Player player = level.m_46003_(cutscenePlayerUUID);
            // END is sent only if the player is found in this level as a ServerPlayer.
            if (player instanceof ServerPlayer sp) {
                ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> sp),
                        new CutscenePacket(CutscenePacket.Action.END,
                                sp.m_20183_()));
            }
        }
        globalCutsceneActive = false;
        cutscenePlayerUUID   = null;
        cutsceneCenter       = null;
        cutscenePlayerPos    = null;
        cutsceneKekos.clear();
    }

    @Override
    public boolean m_6785_(double dist) { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // IsHired is always written. OwnerUUID is written only when set, so an unhired Keko saves
        // no owner.
        tag.m_128379_("IsHired", this.isHired());
        if (this.ownerUUID != null) tag.m_128362_("OwnerUUID", this.ownerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing IsHired key reads as false. ownerUUID changes only when OwnerUUID is present.
        this.setHired(tag.m_128471_("IsHired"));
        if (tag.m_128403_("OwnerUUID")) this.ownerUUID = tag.m_128342_("OwnerUUID");
    }
}
