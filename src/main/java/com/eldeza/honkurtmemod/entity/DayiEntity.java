/*
 * Drives a custom humanoid mob that is either a harmless talker or a boss, chosen by the saved
 * isBoss flag. On the server, the tick method handles each mode. A non-boss stands still facing a
 * nearby or talking player. A boss picks a player target and runs a timed vomit attack and a
 * tea-glass throw on cooldowns. The vomit's progress goes into a synced phase value that the
 * renderer reads to pose the model. The goal predicates read the same tick counters, so walking,
 * looking and melee stop while an animation or pause runs.
 */
package com.eldeza.honkurtmemod.entity;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class DayiEntity extends PathfinderMob {
    /**
     * Synced integer read by the renderer: 0 idle, 1 wind-up, 2 vomiting; registered with 0 in the
     * data-definition override below.
     */
    private static final EntityDataAccessor<Integer> DATA_VOMIT_PHASE = SynchedEntityData.m_135353_(DayiEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Starting values let the first vomit and tea throw come soon after a boss gains a target;
     * both only count down on boss ticks that have a target and no running vomit animation.
     */
    private int vomitCooldown = 35;
    private int teaCooldown = 25;
    /**
     * Counts down from 46 once a vomit starts; zero or below means no animation, and the goals and
     * tick logic test it as a lock.
     */
    private int vomitAnimTicks = 0;
    /**
     * Set to 15 when a combat pause starts; while positive it only blocks the melee goal, not the
     * ranged abilities.
     */
    private int combatPauseTicks = 0;
    
    /**
     * Chooses the branch in the tick method and the damage rule; saved as IsBoss.
     */
    public boolean isBoss = false;
    /**
     * Only saved and loaded in this class; nothing here reads it otherwise.
     */
    public boolean hasPaidTax = false;
    
    @Nullable
    private Player talkingPlayer = null;

    /**
     * Name, name visibility and persistence are set here, again when spawned and, for the name,
     * again on later ticks if it is missing.
     */
    public DayiEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.dayi"));
        this.m_20340_(true);
        this.m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_VOMIT_PHASE, 0);
    }

    public int getVomitPhase() {
        return this.f_19804_.m_135370_(DATA_VOMIT_PHASE);
    }

    public void setVomitPhase(int phase) {
        this.f_19804_.m_135381_(DATA_VOMIT_PHASE, phase);
    }

    public void startTalkingTo(Player player) {
        this.talkingPlayer = player;
        // Stops the current path so the mob does not walk away while the conversation starts.
        this.m_21573_().m_26573_();
    }

    public void stopTalkingTo(Player player) {
        // Identity check, so a different player ending a conversation cannot clear this one.
        if (this.talkingPlayer == player) {
            this.talkingPlayer = null;
        }
    }

    public boolean isTalking() {
        // Bosses never talk; 64.0 is a squared distance, so the talking player must be alive and
        // within 8 blocks.
        return !this.isBoss && this.talkingPlayer != null && this.talkingPlayer.m_6084_() && this.m_20280_(this.talkingPlayer) <= 64.0D;
    }


    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 45.0D) // 22.5 Hearts
                .m_22268_(Attributes.f_22279_, 0.20D)
                .m_22268_(Attributes.f_22281_, 2.0D) // Hand damage 1 heart
                .m_22268_(Attributes.f_22277_, 36.0D)
                .m_22268_(Attributes.f_22284_, 0.0D);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take priority, so floating outranks melee, which outranks strolling and
        // looking.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // melee combat, only as boss and while not vomiting or pausing
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 0.85D, false) {
            @Override
            public boolean m_8036_() {
                // Checked in both start and continue, so a running melee attack is dropped as soon
                // as a vomit or pause begins.
                return DayiEntity.this.isBoss && DayiEntity.this.vomitAnimTicks <= 0
                        && DayiEntity.this.combatPauseTicks <= 0 && super.m_8036_();
            }
            @Override
            public boolean m_8045_() {
                return DayiEntity.this.isBoss && DayiEntity.this.vomitAnimTicks <= 0
                        && DayiEntity.this.combatPauseTicks <= 0 && super.m_8045_();
            }
            @Override
            protected int m_25566_() { return 40; } // ticks between attacks
        });
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.65D) {
            @Override
            public boolean m_8036_() {
                // Keeps the mob in place while talking or vomiting so the facing set in the tick
                // method holds.
                return !DayiEntity.this.isTalking() && DayiEntity.this.vomitAnimTicks <= 0 && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F) {
            @Override
            public boolean m_8036_() {
                // Blocked during the vomit so this goal does not overwrite the pitch the animation
                // sets.
                return DayiEntity.this.vomitAnimTicks <= 0 && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return !DayiEntity.this.isTalking() && DayiEntity.this.vomitAnimTicks <= 0 && super.m_8036_();
            }
        });
        // retaliate against whoever hurts Dayi
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    // re-apply name, persistence and name visibility on every spawn
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level,
                               DifficultyInstance difficulty,
                               MobSpawnType spawnType,
                               @Nullable SpawnGroupData groupData,
                               @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        m_6593_(Component.m_237115_("entity.honkurtmemod.dayi"));
        m_20340_(true);
        m_21530_();
        return data;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All behaviour below runs only on the server level.
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            // Force custom name to sync on spawn
            if (this.f_19797_ == 1 || !this.m_8077_()) {
                this.m_6593_(Component.m_237115_("entity.honkurtmemod.dayi"));
            }
            // Keeps the name tag shown even if something hid it.
            if (!this.m_20151_()) this.m_20340_(true);

            // Non-boss: never targets, stands still facing a talking or nearby player
            if (!isBoss) {
                // Any target, such as one set by the hurt-by-target goal, is dropped every tick,
                // so a non-boss never fights back.
                if (this.m_5448_() != null) this.m_6710_(null);
                Player focusPlayer = isTalking() ? talkingPlayer : serverLevel.m_45930_(this, 4.5D);
                // The talking player wins over the nearest player within 4.5 blocks; with neither
                // present the stored talking player is also cleared.
                if (focusPlayer != null && focusPlayer.m_6084_()) {
                    this.m_21573_().m_26573_();
                    this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
                    facePlayer(serverLevel, focusPlayer);
                } else talkingPlayer = null;
                return;
            }

            // Boss: combat logic
            ServerPlayer targetPlayer = null;
            // A live player target is kept; otherwise the nearest player within 36 blocks,
            // matching the follow range attribute, becomes the target.
            if (this.m_5448_() instanceof ServerPlayer sp && sp.m_6084_()) {
                targetPlayer = sp;
            } else {
                Player nearest = serverLevel.m_45930_(this, 36.0D);
                if (nearest instanceof ServerPlayer sp && sp.m_6084_()) {
                    this.m_6710_(sp);
                    targetPlayer = sp;
                }
            }
            if (targetPlayer == null) {
                // A vomit cut short by a lost target ends here, so the pose and the goals it blocks
                // are released.
                if (vomitAnimTicks > 0) { vomitAnimTicks = 0; setVomitPhase(0); this.m_146926_(0.0f); this.f_19860_ = 0.0f; }
                return;
            }

            // every 50 ticks, a 1 in 3 chance that Dayi pauses fighting for 15 ticks
            if (combatPauseTicks > 0) {
                // The pause counter runs down even during a vomit, but a new pause can only start
                // when no vomit is playing, on ticks divisible by 50, with a one in three roll.
                combatPauseTicks--;
            } else if (vomitAnimTicks <= 0 && this.f_19797_ % 50 == 0 && this.f_19796_.m_188503_(3) == 0) {
                combatPauseTicks = 15;
                this.m_21573_().m_26573_();
            }

            // vomit animation phases
            if (vomitAnimTicks > 0) {
                // Each animation tick stops movement, keeps vertical speed only and turns toward
                // the target, then skips the cooldown logic.
                this.m_21573_().m_26573_();
                this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
                facePlayer(serverLevel, targetPlayer);
                // Tracing the count from 46: values 46 to 29 give 18 wind-up ticks with the head
                // pitched down, and values 28 to 1 give 28 vomiting ticks with the head up.
                if (vomitAnimTicks > 28) {
                    setVomitPhase(1); this.m_146926_(35.0f); this.f_19860_ = 35.0f;
                } else {
                    setVomitPhase(2); this.m_146926_(-25.0f); this.f_19860_ = -25.0f;
                    // Even values from 28 down to 2 give 14 streams in one vomit.
                    if (vomitAnimTicks % 2 == 0) spawnGreenVomitStream(serverLevel, targetPlayer);
                }
                vomitAnimTicks--;
                // On the last tick the phase and pitch return to idle, so the pose and the blocked
                // goals are freed.
                if (vomitAnimTicks == 0) { setVomitPhase(0); this.m_146926_(0.0f); this.f_19860_ = 0.0f; }
                return; // done this tick
            }

            // ability cooldowns
            if (vomitCooldown > 0) vomitCooldown--;
            // These counters are frozen while the animation runs because of the early return
            // above.
            if (teaCooldown > 0) teaCooldown--;

            // 324 is 18 squared and 400 is 20 squared, so vomit needs the target within 18 blocks
            // and tea within 20.
            double distSq = this.m_20280_(targetPlayer);
            if (vomitCooldown <= 0 && distSq <= 324.0D) {
                // vomit wins if it's ready
                vomitAnimTicks = 46;
                setVomitPhase(1);
                this.m_21573_().m_26573_();
                serverLevel.m_6263_(null, this.m_20185_(), this.m_20188_(), this.m_20189_(),
                        SoundEvents.f_12644_, SoundSource.HOSTILE, 1.2f, 0.7f);
                // The 85 ticks only start counting after the 46-tick animation ends, so vomits are
                // at least 131 ticks apart.
                vomitCooldown = 85;
            } else if (teaCooldown <= 0 && distSq <= 400.0D) {
                throwTeaGlass(serverLevel, targetPlayer);
                // Because the vomit branch is tested first, a tea throw that is ready waits while
                // a vomit is also ready and in range.
                teaCooldown = 50;
            }
        }
    }

    /**
     * Plays a sound with a pitch between 0.8 and 1.2, bursts two particle kinds at the mouth, then
     * launches one projectile at the target.
     */
    private void spawnGreenVomitStream(ServerLevel serverLevel, ServerPlayer target) {
        serverLevel.m_6263_(null, this.m_20185_(), this.m_20188_(), this.m_20189_(),
                SoundEvents.f_12388_, SoundSource.HOSTILE, 1.3f, 0.8f + this.f_19796_.m_188501_() * 0.4f);
        
        // Mouth point: eye height lowered by 0.08.
        Vec3 mouthPos = new Vec3(this.m_20185_(), this.m_20188_() - 0.08D, this.m_20189_());
        serverLevel.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42518_)),
                mouthPos.f_82479_, mouthPos.f_82480_, mouthPos.f_82481_, 8, 0.12D, 0.12D, 0.12D, 0.15D);
        serverLevel.m_8767_(ParticleTypes.f_123753_, mouthPos.f_82479_, mouthPos.f_82480_, mouthPos.f_82481_, 6, 0.15D, 0.15D, 0.15D, 0.1D);

        // The projectile gets this mob and the target; the projectile class handles its flight and
        // hit, and this method only places and adds it.
        VomitProjectileEntity vomit = new VomitProjectileEntity(serverLevel, this, target);
        vomit.m_6034_(mouthPos.f_82479_, mouthPos.f_82480_, mouthPos.f_82481_);
        serverLevel.m_7967_(vomit);
    }

    private void throwTeaGlass(ServerLevel serverLevel, ServerPlayer target) {
        // Turns first so the arm swing and throw face the target.
        facePlayer(serverLevel, target);
        this.m_6674_(InteractionHand.MAIN_HAND);
        serverLevel.m_6263_(null, this.m_20185_(), this.m_20188_(), this.m_20189_(),
                SoundEvents.f_12473_, SoundSource.HOSTILE, 1.5f, 0.9f);
        CayBardagiProjectileEntity glass = new CayBardagiProjectileEntity(serverLevel, this, target);
        glass.m_6034_(this.m_20185_(), this.m_20188_() - 0.10D, this.m_20189_());
        serverLevel.m_7967_(glass);
    }

    /**
     * Computes yaw and pitch toward the player's eyes, copies them into every current and previous
     * rotation, then sends teleport and head packets to players within 64 blocks.
     */
    private void facePlayer(ServerLevel serverLevel, Player player) {
        double dx = player.m_20185_() - this.m_20185_();
        double dy = player.m_20188_() - this.m_20188_();
        double dz = player.m_20189_() - this.m_20189_();
        // The lower bound keeps the horizontal length positive when the player is straight above
        // or below.
        double horiz = Math.max(0.001D, Math.hypot(dx, dz));
        // atan2(dz, dx) is measured from +X, while yaw 0 faces +Z, hence the -90
        float yaw = (float)(Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0f;
        // Negated so a higher target gives negative pitch: dy 1 and horiz 1 give -45 degrees.
        float pitch = (float)Math.toDegrees(-Mth.m_14136_(dy, horiz));
        
        // set current and previous rotations so the turn doesn't interpolate
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.m_5618_(yaw);
        this.f_20884_ = yaw;
        this.m_5616_(yaw);
        this.f_20886_ = yaw;
        
        // during the vomit animation the pitch is set by the animation instead
        if (vomitAnimTicks <= 0) {
            this.m_146926_(pitch);
            this.f_19860_ = pitch;
        }
        
        // push the rotation to nearby clients right away
        ClientboundTeleportEntityPacket tp = new ClientboundTeleportEntityPacket(this);
        // Head yaw packed as 256 steps per turn: 90 degrees becomes 64.
        byte headYaw = (byte)Mth.m_14143_(this.m_6080_() * 256.0F / 360.0F);
        ClientboundRotateHeadPacket head = new ClientboundRotateHeadPacket(this, headYaw);
        for (ServerPlayer sp : serverLevel.m_6907_()) {
            // Squared distance against 4096 means within 64 blocks.
            if (sp.m_20280_(this) < 64.0D * 64.0D) {
                sp.f_8906_.m_9829_(tp);
                sp.f_8906_.m_9829_(head);
            }
        }
    }

    /**
     * Sets boss mode and the main-hand and four armor slots; every slot's drop chance is then set
     * to zero.
     */
    public void setupBoss() {
        this.isBoss = true;
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        this.m_8061_(EquipmentSlot.HEAD,    new ItemStack(Items.f_42468_));
        this.m_8061_(EquipmentSlot.CHEST,   new ItemStack(Items.f_42469_));
        this.m_8061_(EquipmentSlot.LEGS,    new ItemStack(Items.f_42470_));
        this.m_8061_(EquipmentSlot.FEET,    new ItemStack(Items.f_42471_));
        // set ALL drop chances to zero so the boss gear never drops
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_21409_(slot, 0.0f);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // non-bosses only take damage that bypasses invulnerability; player hits on the boss deal at least 7
        if (!isBoss && !source.m_19390_()) return false;
        // Example: a player hit of 2 becomes 7, while a hit of 10 stays 10.
        if (isBoss && source.m_7639_() instanceof Player) return super.m_6469_(source, Math.max(amount, 7.0f));
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Both flags are saved next to the standard mob data.
        tag.m_128379_("IsBoss", isBoss);
        tag.m_128379_("HasPaidTax", hasPaidTax);
    }
    
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys read as false, so older saves load as a non-boss that has not paid.
        this.isBoss = tag.m_128471_("IsBoss");
        this.hasPaidTax = tag.m_128471_("HasPaidTax");
    }

    // dayi never despawns when far from players
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }
}
