/*
 * Defines a chicken variant that gets a MUTFAK_BICAGI stack in the main-hand slot, a translatable
 * name key and a true flag, both when constructed and during spawn setup. It fights with melee
 * goals and targets players only near a fixed horizontal point. m_28263_ supplies its attribute
 * values, m_8099_ registers movement and targeting goals at their priorities, and m_8119_ adds
 * particles during early ticks when the level's f_46443_ flag is set.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModItems;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class KnifeChickenEntity extends Chicken {

    public KnifeChickenEntity(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
        // The same four calls are repeated in m_6518_, so the entity ends in this state whether or
        // not spawn setup runs after construction; changing one copy without the other makes the
        // two paths disagree.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MUTFAK_BICAGI.get()));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.knife_chicken"));
        this.m_20340_(true);
    }

    public static AttributeSupplier.Builder m_28263_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 5.0D)
                .m_22268_(Attributes.f_22279_, 0.26D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    @Override
    protected void m_8099_() {
        // Lower priority numbers win in each selector: floating (0) beats attacking (2), which
        // beats strolling (5), and retaliation (1) outranks the player search (2).
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15D, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));

        // The player search that follows measures distance in x and z only from (0, 40) and
        // ignores height: a player at x=9, z=52 gives hypot(9, 12) = 15 and qualifies, while x=10,
        // z=52 gives about 15.62 and does not.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Sadece (0, 40) noktasına yatayda 15 blok yakın oyuncuları hedefle
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<Player>(
                this,
                Player.class,
                true,
                p -> Math.hypot(p.m_20185_(), p.m_20189_() - 40) <= 15.0D
        ));
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor lvl, DifficultyInstance diff,
                                  MobSpawnType reason, @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag tag) {
        // The parent's result is kept and returned unchanged after the extra setup below.
        SpawnGroupData d = super.m_6518_(lvl, diff, reason, data, tag);
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MUTFAK_BICAGI.get()));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        this.m_6593_(Component.m_237115_("entity.honkurtmemod.knife_chicken"));
        this.m_20340_(true);
        return d;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Both conditions must hold; once f_19797_ reaches 15, this method adds no more particles.
        if (this.f_19797_ < 15 && this.m_9236_().f_46443_) {
            // Sideways velocity is centred on zero and upward velocity is fixed at 0.05: if
            // m_188500_ returns 0.8, the x velocity is (0.8 - 0.5) * 0.1 = 0.03.
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123777_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    (this.f_19796_.m_188500_() - 0.5D) * 0.1D,
                    0.05D,
                    (this.f_19796_.m_188500_() - 0.5D) * 0.1D);
        }
    }
}
