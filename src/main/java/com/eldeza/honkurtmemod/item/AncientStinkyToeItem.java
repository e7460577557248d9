/*
 * Adjusts the Properties it receives before handing them to Item, and adds three behaviours: an
 * inventory-tick hook that periodically applies two effects to a holding player, a use action that
 * sets off an area blast around the player, and two translated, coloured tooltip lines. The use
 * path passes this item and 100 to m_36335_().m_41524_, plays two sounds, spawns a 36-point
 * particle ring, then hits, launches and applies two effects to each nearby living entity. It
 * returns a holder built from the held stack.
 */
package com.eldeza.honkurtmemod.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AncientStinkyToeItem extends Item {

    public AncientStinkyToeItem(Properties properties) {
        // The caller's Properties are chained through three more calls, one given 1 and one given
        // Rarity.EPIC, before they reach Item, so these settings are applied after the caller's
        // own.
        super(properties.m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for every stack, whatever its contents.
        return true;
    }

    // Periodic buffs while the item is in the player's inventory
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Work is done only when level.f_46443_ is false and the holder is a Player; any other
        // entity carrying the stack gets nothing.
        if (!level.f_46443_ && entity instanceof Player player) {
            // With a counter that rises by one per call, the effects are applied at 40, 80 and so
            // on. Each lasts 60, so an application at 40 runs to 100 and overlaps the next by 20,
            // which keeps the effects from lapsing.
            if (player.f_19797_ % 40 == 0) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0, false, false, true));
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        // This sits before the f_46443_ check, so it runs on both sides of every use, even when
        // the blast below is skipped.
        player.m_36335_().m_41524_(this, 100);

        if (!level.f_46443_) {
            // The cast holds only because this branch runs when f_46443_ is false; the particle
            // calls below need the ServerLevel.
            ServerLevel serverLevel = (ServerLevel) level;
            
            // Sound FX
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12363_, SoundSource.PLAYERS, 1.2F, 0.8F);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 1.2F);
            
            // Spectacular Ring Particles
            for (int i = 0; i < 36; i++) {
                // Thirty-six 10-degree steps cover the full circle. For example, i = 9 gives 90
                // degrees, which puts that point 3.5 along +z from the player.
                double angle = Math.toRadians(i * 10);
                double px = player.m_20185_() + Math.cos(angle) * 3.5;
                double pz = player.m_20189_() + Math.sin(angle) * 3.5;
                serverLevel.m_8767_(ParticleTypes.f_123777_, px, player.m_20186_() + 0.2, pz, 2, 0.1, 0.1, 0.1, 0.05);
                serverLevel.m_8767_(ParticleTypes.f_123767_, px, player.m_20186_() + 0.5, pz, 1, 0.2, 0.2, 0.2, 0.1);
            }

            // Damage & Push enemies
            List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(12.0), e -> e != player && e.m_6084_());
            // Candidates come from a box query around the player with 12.0 passed in, and the
            // filter drops the player and any entity whose m_6084_ is false.
            for (LivingEntity enemy : enemies) {
                double dx = enemy.m_20185_() - player.m_20185_();
                double dz = enemy.m_20189_() - player.m_20189_();
                // The 0.1 floor avoids dividing by zero for an entity straight above or below the
                // player. For example, dx = 3 and dz = 4 give dist = 5 and a push of (0.9, 0.9,
                // 1.2).
                double dist = Math.max(0.1, Math.hypot(dx, dz));
                
                // Deadly Damage & Upward Launch
                enemy.m_6469_(level.m_269111_().m_269075_(player), 16.0f);
                // The horizontal part is a unit direction away from the player scaled to 1.5, so
                // distance does not weaken it, except when dist was clamped. For example, dx =
                // 0.05 and dz = 0 give a push of only 0.75.
                enemy.m_20256_(new Vec3((dx / dist) * 1.5, 0.9, (dz / dist) * 1.5));
                enemy.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 1));
                enemy.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
            }
            // Sent after the loop, so the player gets the message even when no entity was hit.
            player.m_213846_(Component.m_237115_("chat.honkurtmemod.ancient_toe_blast"));
        }

        return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.honkurtmemod.ancient_stinky_toe_desc1").m_130938_(s -> s.m_178520_(0xFFD700))); // Golden
        tooltip.add(Component.m_237115_("tooltip.honkurtmemod.ancient_stinky_toe_desc2").m_130938_(s -> s.m_178520_(0xAAAAAA))); // Gray
    }
}
