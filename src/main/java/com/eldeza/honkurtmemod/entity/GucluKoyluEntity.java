/*
 * Runs one villager-like mob in two modes switched by the public isBoss flag. As an NPC it stands
 * still facing a talking or nearby player, otherwise strolls, and walks back once it strays too
 * far from its anchor. As a boss it targets the nearest player within 32 blocks and fires fart and
 * spit projectiles on random cooldowns. The server owns isBoss and mirrors it into a synced data
 * entry that client ticks copy back into the field. The goals read isBoss and isTalking through
 * overridden checks instead of being swapped, and the mode and anchor persist in the save tag.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.init.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Güçlü Köylü: the strong villager of the Noob quest. As an NPC it stays near the Noob that
 * anchors it; as a boss it fights in the arena with fart and spit attacks and gives chocolate on
 * death.
 */
public class GucluKoyluEntity extends PathfinderMob {
    /**
     * Synced copy of isBoss that reaches clients; the server writes it in setupBoss and on load,
     * and client ticks read it back into the field.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_BOSS =
            SynchedEntityData.m_135353_(GucluKoyluEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Read by the goals, tick, damage and death logic. Clients take it only from DATA_IS_BOSS, so
     * server code that sets it must write both or clients keep the NPC state.
     */
    public boolean isBoss = false;

    /**
     * Point the NPC walks back to when it strays; while null, no return walk happens.
     */
    @Nullable
    private BlockPos anchorPos = null;

    /**
     * Set by startTalkingTo; cleared by stopTalkingTo for the same player, or by tick once no
     * focus player remains.
     */
    @Nullable
    private Player talkingPlayer = null;

    /**
     * Ticks until the first fart. The countdown runs only while the boss has a target, and each
     * fart resets it to 120–159.
     */
    private int fartCooldown = 60;
    /**
     * Ticks until the first spit; each spit resets it to 50–79.
     */
    private int spitCooldown = 30;

    /**
     * The same three calls repeat in the spawn finalizer, so the name and flags hold however the
     * entity is created.
     */
    public GucluKoyluEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.guclu_koylu"));
        this.m_20340_(true);
        this.m_21530_();
    }

    /**
     * Base NPC stats. The first and fourth values are the ones setupBoss later raises to 150 and 6
     * for the fight.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 4.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the boss flag with the NPC default false, before setupBoss, loading or client
        // ticks touch it.
        this.f_19804_.m_135372_(DATA_IS_BOSS, false);
    }

    /**
     * Halts any current path so the NPC stops where it stands; tick then keeps it facing this
     * player while isTalking holds.
     */
    public void startTalkingTo(Player player) {
        this.talkingPlayer = player;
        this.m_21573_().m_26573_();
    }

    /**
     * Only the player who started the talk can end it; a call for any other player leaves the talk
     * in place.
     */
    public void stopTalkingTo(Player player) {
        if (this.talkingPlayer == player) this.talkingPlayer = null;
    }

    /**
     * Always false for a boss, so the stroll and look goals gated on it do not hold back during
     * the fight.
     */
    public boolean isTalking() {
        // A talk ends by itself when the player dies or moves more than 8 blocks away.
        return !this.isBoss && talkingPlayer != null && talkingPlayer.m_6084_() && this.m_20280_(talkingPlayer) <= 64.0D;
    }

    public boolean hasAnchor() {
        return anchorPos != null;
    }

    /**
     * Takes the position as given; passing null turns the return walk off.
     */
    public void setAnchorPos(BlockPos pos) {
        this.anchorPos = pos;
    }

    /**
     * Every goal stays registered in both modes, and the guards below gate them by isBoss or
     * isTalking; lower numbers take precedence when two goals want the same control.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Starts and continues only while in boss mode, so the NPC never swings even if something
        // becomes its target.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, true) {
            @Override
            public boolean m_8036_() {
                return GucluKoyluEntity.this.isBoss && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return GucluKoyluEntity.this.isBoss && super.m_8045_();
            }
        });
        // Wandering is for the idle NPC only: neither a boss nor a talking NPC strolls.
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.6D) {
            @Override
            public boolean m_8036_() {
                return !GucluKoyluEntity.this.isBoss && !GucluKoyluEntity.this.isTalking() && super.m_8036_();
            }
        });
        // Runs in both modes; tick's own look calls also aim the NPC at its focus player.
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        // Paused during a talk so the head stays on the talking player.
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return !GucluKoyluEntity.this.isTalking() && super.m_8036_();
            }
        });
    }

    /**
     * Repeats the constructor's name, visibility and persistence calls after the parent spawn
     * setup, and returns the parent's group data unchanged.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                  @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.guclu_koylu"));
        this.m_20340_(true);
        this.m_21530_();
        return data;
    }

    /**
     * Called by NoobQuestHandler.startBossFight before the target is set and the boss is added.
     */
    public void setupBoss() {
        // Sets the field and the synced entry together so server logic and client ticks agree on
        // boss mode.
        this.isBoss = true;
        this.f_19804_.m_135381_(DATA_IS_BOSS, true);
        this.m_21051_(Attributes.f_22276_).m_22100_(150.0D);
        this.m_21051_(Attributes.f_22281_).m_22100_(6.0D);
        // Refills health to the new maximum so the fight starts full rather than at the NPC's
        // earlier health.
        this.m_21153_(this.m_21233_());
        // Gives the boss a main-hand item and a piece in each of the four armor slots.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42470_));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42471_));
        // The boss gear never drops.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_21409_(slot, 0.0f);
        }
    }

    @Override
    public void m_8119_() {
        // After the parent tick, the client only copies the synced flag into isBoss; all mode
        // logic below runs on the server.
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            this.isBoss = this.f_19804_.m_135370_(DATA_IS_BOSS);
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        if (!isBoss) {
            // An NPC drops any target, so nothing can turn it hostile outside the fight.
            if (this.m_5448_() != null) this.m_6710_(null);
            // Focus is the talker while the talk is valid, else the nearest player within 4.5
            // blocks. A talker 7 blocks away keeps focus (49 ≤ 64); at 9 blocks (81) the
            // nearest-player search takes over.
            Player focusPlayer = isTalking() ? talkingPlayer : serverLevel.m_45930_(this, 4.5D);
            if (focusPlayer != null && focusPlayer.m_6084_()) {
                // Stops pathing and horizontal motion but keeps vertical speed so the NPC still
                // falls, then turns toward the player's eye height.
                this.m_21573_().m_26573_();
                this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
                this.m_21563_().m_24950_(focusPlayer.m_20185_(), focusPlayer.m_20188_(), focusPlayer.m_20189_(), 30f, 30f);
            } else {
                // With no one to face, the talk is over.
                talkingPlayer = null;
                // Strolls back only when it wanders farther than its Noob places it (14 to 22 blocks,
                // under 23 once rounded to a block): past 23 blocks (529 squared).
                if (anchorPos != null && this.m_20275_(anchorPos.m_123341_() + 0.5D, anchorPos.m_123342_(), anchorPos.m_123343_() + 0.5D) > 529.0D) {
                    // Walks to the anchor's block centre at speed 0.8. The move is reissued every
                    // tick while the distance stays above the limit.
                    this.m_21573_().m_26519_(anchorPos.m_123341_() + 0.5D, anchorPos.m_123342_(), anchorPos.m_123343_() + 0.5D, 0.8D);
                }
            }
            return;
        }

        // Keeps a living target, otherwise takes the nearest player within 32 blocks. With none,
        // the boss idles and its cooldowns stay frozen.
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            target = serverLevel.m_45930_(this, 32.0D);
            if (target == null) return;
            this.m_6710_(target);
        }

        // The cooldowns fall before the range check, so they keep running while the target is
        // beyond 20 blocks and a returning player can be hit at once.
        if (fartCooldown > 0) fartCooldown--;
        if (spitCooldown > 0) spitCooldown--;
        // 400 is 20 blocks squared.
        if (this.m_20280_(target) > 400.0D) return;

        // At most one attack per tick, and a ready fart wins; a spit that is also ready fires on
        // the next tick, once the fart cooldown has been reset.
        if (fartCooldown <= 0) {
            FartProjectileEntity fart = new FartProjectileEntity(serverLevel, this, target);
            // The fart starts 0.9 above the feet; the spit below starts just under eye height.
            fart.m_6034_(this.m_20185_(), this.m_20186_() + 0.9D, this.m_20189_());
            serverLevel.m_7967_(fart);
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.FART_SOUND.get(), SoundSource.HOSTILE, 1.2f, 0.9f);
            // Next fart in 120 + 0..39 ticks, six to just under eight seconds.
            fartCooldown = 120 + this.f_19796_.m_188503_(40);
        } else if (spitCooldown <= 0) {
            SpitProjectileEntity spit = new SpitProjectileEntity(serverLevel, this, target);
            spit.m_6034_(this.m_20185_(), this.m_20188_() - 0.12D, this.m_20189_());
            serverLevel.m_7967_(spit);
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20188_(), this.m_20189_(),
                    ModSounds.TUKURME_SOUND.get(), SoundSource.HOSTILE, 1.0f, 0.9f + this.f_19796_.m_188501_() * 0.2f);
            // Next spit in 50 + 0..29, so 50 to 79 ticks.
            spitCooldown = 50 + this.f_19796_.m_188503_(30);
        }
    }

    /**
     * Damage is refused only when source.m_7639_() is a Player; any other source still hurts the
     * NPC.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The quest needs the NPC alive, so players cannot hurt it outside the boss fight.
        if (!isBoss && source.m_7639_() instanceof Player) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        // Rewards one chocolate on a boss death: to the killer if it is a server player, else to
        // the player the boss was targeting, and to no one with neither. If the inventory cannot
        // take it, it is dropped at the player.
        super.m_6667_(damageSource);
        if (!this.m_9236_().f_46443_ && isBoss) {
            ServerPlayer player = damageSource.m_7639_() instanceof ServerPlayer killer ? killer
                    : this.m_5448_() instanceof ServerPlayer target ? target : null;
            if (player != null) {
                ItemStack chocolate = new ItemStack(ModItems.CIKOLATA.get());
                if (!player.m_150109_().m_36054_(chocolate)) player.m_36176_(chocolate, false);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Anchor coordinates are written only when set; loading restores all three only if AnchorX
        // is present.
        super.m_7380_(tag);
        tag.m_128379_("IsBoss", isBoss);
        if (anchorPos != null) {
            tag.m_128405_("AnchorX", anchorPos.m_123341_());
            tag.m_128405_("AnchorY", anchorPos.m_123342_());
            tag.m_128405_("AnchorZ", anchorPos.m_123343_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing IsBoss key reads as false, so the entity loads as an NPC.
        this.isBoss = tag.m_128471_("IsBoss");
        // Mirrors the loaded flag into the synced entry so a reloaded boss also shows as a boss on
        // clients.
        this.f_19804_.m_135381_(DATA_IS_BOSS, isBoss);
        if (tag.m_128441_("AnchorX")) {
            anchorPos = new BlockPos(tag.m_128451_("AnchorX"), tag.m_128451_("AnchorY"), tag.m_128451_("AnchorZ"));
        }
    }

    /**
     * Ignores the distance and always returns false.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }
}
