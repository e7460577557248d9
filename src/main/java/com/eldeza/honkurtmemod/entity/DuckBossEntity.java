/*
 * Implements a boss mob tied to a circular arena around a stored center point. If it drifts more
 * than 12.5 from that center it is pushed back, past 14.5 it is moved straight to the center, and
 * it drops any target more than 15 away. On the server, each call of m_8119_ updates the boss bar
 * from the ratio of m_21223_ to m_21233_. While a live target exists, the same call counts down
 * three separate cooldowns that trigger a pearl teleport, an egg throw that hatches knife
 * chickens, and a magic orb shot. The center is taken from the spawn position, saved in the tag,
 * and reported minions are removed in m_6667_.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.OpenDialoguePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class DuckBossEntity extends PathfinderMob {

    /**
     * The player list is kept in step by m_6457_ and m_6452_, and progress is set in m_8119_ as
     * m_21223_() / m_21233_(); for example 30 over 120 gives 0.25.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.m_237115_("entity.honkurtmemod.duck_boss"),
            BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarOverlay.PROGRESS);

    /**
     * These counters are decremented only on calls of m_8119_ where a live target exists. The
     * starting values 50, 140 and 160 set the first delays, and the attack methods or m_8119_
     * reset them to 70, 180 or 100, and 160.
     */
    private int magicCooldown = 50;
    private int eggCooldown = 140;
    private int teleportCooldown = 160;

    /** Созданные боссом куры-ножи. */
    private final List<UUID> minionIds = new ArrayList<>();

    /** Центр арены — босс стоит на нём и не уходит далеко. */
    private int arenaCenterX = 0;
    /**
     * The 0/40 default lasts only until m_6518_, a loaded tag or setArenaCenter replaces it.
     */
    private int arenaCenterZ = 40;

    /**
     * Takes integer block coordinates. The pull-back and the teleport aim at the block's middle by
     * adding 0.5, but the distance checks use the raw values.
     */
    public void setArenaCenter(int x, int z) {
        this.arenaCenterX = x;
        this.arenaCenterZ = z;
    }

    /**
     * The targeting predicate built in m_8099_ calls these getters each time it runs, so it sees
     * the current center rather than the one present when the goal was created.
     */
    public int getArenaCenterX() { return arenaCenterX; }
    public int getArenaCenterZ() { return arenaCenterZ; }

    /**
     * The same three calls are made again in m_6518_ after its super call.
     */
    public DuckBossEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.duck_boss"));
        this.m_20340_(true);
        this.m_21530_();
    }

    /**
     * Starts from Mob.m_21552_() and sets four attribute base values for the registry to use.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 130.0D)
                .m_22268_(Attributes.f_22279_, 0.24D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    /**
     * f_21345_ gets a float goal and two look goals. f_21346_ picks targets: HurtByTargetGoal at
     * priority 1 ahead of the arena-filtered player goal at priority 2.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 14.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // This goal has no arena filter, so a player hitting from outside can become the target;
        // m_8119_ then clears any target beyond 15 from the center.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // цель — только игроки на арене (не тянемся к игроку через всю карту)
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true,
                t -> Math.hypot(t.m_20185_() - getArenaCenterX(), t.m_20189_() - getArenaCenterZ()) <= 15));
    }

    /**
     * Copies m_146903_ and m_146907_ into the arena center. This overwrites the defaults and any
     * earlier setArenaCenter call, so the arena forms wherever the boss is finalized.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                  @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.duck_boss"));
        this.m_20340_(true);
        this.m_21530_();
        // центр арены = точка спавна
        this.arenaCenterX = this.m_146903_();
        this.arenaCenterZ = this.m_146907_();
        return data;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("ArenaCenterX", arenaCenterX);
        tag.m_128405_("ArenaCenterZ", arenaCenterZ);
    }

    /**
     * Only the presence of ArenaCenterX is checked. When it exists, both values are read; when it
     * is absent, the current center is kept.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ArenaCenterX")) {
            arenaCenterX = tag.m_128451_("ArenaCenterX");
            arenaCenterZ = tag.m_128451_("ArenaCenterZ");
        }
    }

    /**
     * Adding and removing players from the bar happens only here and in m_6452_, alongside the
     * super calls.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bossBar.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossBar.m_6539_(player);
    }

    /**
     * Called by DuckEggProjectileEntity only when the boss had a target at impact. Ids are only
     * appended, with no duplicate check, and are read in m_6667_, where dead or missing ones are
     * skipped.
     */
    public void registerMinionChicken(UUID id) {
        minionIds.add(id);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All arena, targeting and attack logic runs only in this server-side branch.
        if (!m_9236_().f_46443_) {
            bossBar.m_142711_(this.m_21223_() / this.m_21233_());

            // не уходить с арены: если дошёл до края — возвращаем обратно к центру
            double dCenter = Math.hypot(this.m_20185_() - arenaCenterX, this.m_20189_() - arenaCenterZ);
            // Example: with center (0, 40) and the boss at (13, y, 40), dCenter is 13. The offset
            // to the block middle is (-12.5, 0, 0.5); scaled to length 0.35 it gives roughly
            // (-0.350, 0, 0.014). The vertical velocity is kept.
            if (dCenter > 12.5) {
                Vec3 toward = new Vec3(
                        arenaCenterX + 0.5 - this.m_20185_(), 0, arenaCenterZ + 0.5 - this.m_20189_()).m_82541_().m_82490_(0.35);
                this.m_20334_(toward.f_82479_, this.m_20184_().f_82480_, toward.f_82481_);
                // Past 14.5 the push is replaced by a jump to the center block's middle at the
                // current height, with velocity zeroed.
                if (dCenter > 14.5) {
                    // совсем ушёл — телепортируем обратно в центр
                    this.m_6021_(arenaCenterX + 0.5, this.m_20186_(), arenaCenterZ + 0.5);
                    this.m_20334_(0, 0, 0);
                }
            }

            LivingEntity target = this.m_5448_();
            // цель за пределами арены — игнорируем
            if (target != null && Math.hypot(target.m_20185_() - arenaCenterX, target.m_20189_() - arenaCenterZ) > 15) {
                this.m_6710_(null);
                target = null;
            }
            if (target != null && target.m_6084_()) {
                teleportCooldown--;
                // With the counter starting at 160, a close target, where m_20280_ is below 16,
                // triggers the teleport after 100 calls; otherwise it triggers after 160.
                // throwEnderPearlToTeleport resets the counter.
                if ((this.m_20280_(target) < 16.0 && teleportCooldown <= 60) || teleportCooldown <= 0) {
                    throwEnderPearlToTeleport();
                }

                eggCooldown--;
                if (eggCooldown <= 0) {
                    // не спамим курами-ножами: максимум 2 рядом
                    int existing = m_9236_().m_45976_(KnifeChickenEntity.class,
                            this.m_20191_().m_82400_(20)).size();
                    if (existing < 2) {
                        throwEggToSpawnChicken(target);
                    } else {
                        // When two or more are present, no egg is thrown and the check repeats
                        // after 100 calls instead of the 180 reset in throwEggToSpawnChicken.
                        eggCooldown = 100;
                    }
                }

                magicCooldown--;
                // The counter is reset before the shot, so the orb fires every 70 calls after the
                // first 50.
                if (magicCooldown <= 0) {
                    magicCooldown = 70;
                    shootMagicAt(target);
                }
            }
        }
    }

    /** Телепортация: кидает перлину к точке на арене и сам переносится туда. */
    private void throwEnderPearlToTeleport() {
        // The counter is reset first, so whichever branch of m_8119_ called this, the next
        // teleport is 160 calls away.
        teleportCooldown = 160;
        // куда телепортироваться: случайная точка НА АРЕНЕ (не за игроком)
        double angle = this.f_19796_.m_188500_() * Math.PI * 2;
        double r = 4 + this.f_19796_.m_188500_() * 6.5;
        double destX = arenaCenterX + Math.cos(angle) * r;
        double destZ = arenaCenterZ + Math.sin(angle) * r;
        // опускаем на пол: ищем первый непустой блок под точкой
        int checkY = (int) Math.floor(this.m_20186_() + 2);
        BlockPos checkPos = new BlockPos((int) Math.floor(destX), checkY, (int) Math.floor(destZ));
        while (checkPos.m_123342_() > 50 && m_9236_().m_8055_(checkPos).m_60795_()) checkPos = checkPos.m_7495_();
        double destY = Math.max(checkPos.m_123342_() + 1, this.m_20186_());

        // The pearl is aimed at the destination, but the boss moves itself at m_6021_ below rather
        // than on pearl impact, so the pearl only shows the jump.
        double dx = destX - this.m_20185_();
        double dy = destY - this.m_20186_() + 0.3;
        double dz = destZ - this.m_20189_();
        DuckPearlProjectileEntity pearl = new DuckPearlProjectileEntity(m_9236_(), this);
        pearl.m_6034_(this.m_20185_(), this.m_20227_(0.8), this.m_20189_());
        pearl.m_6686_(dx, dy, dz, 1.4F, 0.5F);
        m_9236_().m_7967_(pearl);
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11857_, SoundSource.HOSTILE, 1.2F, 1.0F);

        // частицы в исходной точке и в точке назначения
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 30, 0.4, 0.5, 0.4, 0.2);
            sl.m_8767_(ParticleTypes.f_123760_, destX, destY + 0.5, destZ, 35, 0.4, 0.5, 0.4, 0.2);
        }

        // телепортируем со звуком в старой и новой точке
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.2F, 1.1F);
        this.m_6021_(destX, destY, destZ);
        this.m_20334_(0, 0, 0);
        m_9236_().m_6263_(null, destX, destY, destZ, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.2F, 1.2F);
    }

    /**
     * The aim gets a random horizontal offset in [-1, 1) on X and Z and is raised 1.2 on Y. The
     * chicken appears wherever the egg hits, not exactly at the target.
     */
    private void throwEggToSpawnChicken(LivingEntity target) {
        eggCooldown = 180;
        double dx = target.m_20185_() - this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0;
        double dy = target.m_20186_() - this.m_20186_() + 1.2;
        double dz = target.m_20189_() - this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0;
        DuckEggProjectileEntity egg = new DuckEggProjectileEntity(m_9236_(), this);
        egg.m_6034_(this.m_20185_(), this.m_20227_(0.8), this.m_20189_());
        egg.m_6686_(dx, dy, dz, 0.85F, 1.2F);
        m_9236_().m_7967_(egg);
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11877_, SoundSource.HOSTILE, 1.2F, 0.9F);
    }

    /**
     * The orb is aimed from m_20227_(1.2) on the boss, which is also its spawn height, toward
     * m_20227_(0.5) on the target. The caller resets magicCooldown.
     */
    private void shootMagicAt(LivingEntity target) {
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 1.0F, 1.2F);
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20227_(0.5) - this.m_20227_(1.2);
        double dz = target.m_20189_() - this.m_20189_();
        MagicOrbEntity orb = new MagicOrbEntity(m_9236_(), this);
        orb.m_6034_(this.m_20185_(), this.m_20227_(1.2), this.m_20189_());
        orb.m_6686_(dx, dy, dz, 0.85F, 1.0F);
        m_9236_().m_7967_(orb);
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        super.m_6667_(damageSource);
        if (!m_9236_().f_46443_) {
            // The server-only death handling runs after super.m_6667_.
            bossBar.m_7706_();
            // диалоги о победе игрокам поблизости
            for (ServerPlayer sp : m_9236_().m_45976_(ServerPlayer.class,
                    this.m_20191_().m_82400_(48))) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        new OpenDialoguePacket(11, 0));
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        new OpenDialoguePacket(78, 0));
            }
            // убираем уцелевших кур-ножей
            for (UUID id : minionIds) {
                // Looks each id up by UUID; an entity that is gone or fails m_6084_ is skipped,
                // otherwise it gets a small particle burst and is removed.
                Entity e = ((ServerLevel) m_9236_()).m_8791_(id);
                if (e != null && e.m_6084_()) {
                    ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123759_, e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(), 6, 0.2, 0.2, 0.2, 0.05);
                    e.m_146870_();
                }
            }
            ItemStack foot = new ItemStack(ModItems.DUCK_FOOT.get());
            ItemEntity itemEntity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), foot);
            itemEntity.m_32010_(5);
            m_9236_().m_7967_(itemEntity);
            // The chat line goes only to a killer that is a ServerPlayer. It reads "<", the boss
            // name, "> ", then the death text; the first three parts share 0xFFCC00 and the text
            // uses 0xFFFFFF.
            if (damageSource.m_7639_() instanceof ServerPlayer killer) {
                killer.m_213846_(Component.m_237113_("<")
                        .m_130938_(style -> style.m_178520_(0xFFCC00))
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.duck_boss")
                                .m_130938_(style -> style.m_178520_(0xFFCC00)))
                        .m_7220_(Component.m_237113_("> ")
                                .m_130938_(style -> style.m_178520_(0xFFCC00)))
                        .m_7220_(Component.m_237115_("chat.honkurtmemod.duck_death")
                                .m_130938_(style -> style.m_178520_(0xFFFFFF))));
            }
        }
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Gives false for every distance value passed in.
        return false;
    }
}
