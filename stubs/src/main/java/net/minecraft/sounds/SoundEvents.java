// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (plain, for running the mod without the game; not the real class).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Only the vanilla sounds the mod plays, each with its vanilla id. */
public class SoundEvents {
    public static final SoundEvent f_11668_ = reg("block.anvil.land");
    public static final SoundEvent f_11691_ = reg("entity.bee.loop");
    public static final SoundEvent f_11692_ = reg("entity.bee.sting");
    public static final SoundEvent f_11693_ = reg("entity.bee.pollinate");
    public static final SoundEvent f_11736_ = reg("block.beacon.activate");
    public static final SoundEvent f_11753_ = reg("entity.chicken.hurt");
    public static final SoundEvent f_11852_ = reg("entity.enderman.teleport");
    public static final SoundEvent f_11857_ = reg("entity.ender_pearl.throw");
    public static final SoundEvent f_11860_ = reg("block.end_portal.spawn");
    public static final SoundEvent f_11862_ = reg("entity.evoker.cast_spell");
    public static final SoundEvent f_11871_ = reg("entity.experience_orb.pickup");
    public static final SoundEvent f_11877_ = reg("entity.egg.throw");
    public static final SoundEvent f_11894_ = reg("entity.ender_dragon.growl");
    public static final SoundEvent f_11913_ = reg("entity.generic.explode");
    public static final SoundEvent f_11983_ = reg("block.glass.break");
    public static final SoundEvent f_12055_ = reg("entity.illusioner.prepare_mirror");
    public static final Holder.Reference<SoundEvent> f_12209_ = new Holder.Reference<>(null, reg("block.note_block.bass"));
    public static final SoundEvent f_12232_ = reg("entity.phantom.swoop");
    public static final SoundEvent f_12275_ = reg("entity.player.levelup");
    public static final SoundEvent f_12287_ = reg("block.portal.travel");
    public static final SoundEvent f_12313_ = reg("entity.player.attack.crit");
    public static final SoundEvent f_12314_ = reg("entity.player.attack.knockback");
    public static final SoundEvent f_12316_ = reg("entity.player.attack.strong");
    public static final SoundEvent f_12317_ = reg("entity.player.attack.sweep");
    public static final SoundEvent f_12363_ = reg("entity.ravager.roar");
    public static final SoundEvent f_12388_ = reg("entity.slime.squish");
    public static final SoundEvent f_12390_ = reg("block.smithing_table.use");
    public static final SoundEvent f_12433_ = reg("entity.spider.death");
    public static final SoundEvent f_12434_ = reg("entity.spider.hurt");
    public static final SoundEvent f_12473_ = reg("entity.splash_potion.throw");
    public static final SoundEvent f_12496_ = reg("ui.toast.challenge_complete");
    public static final SoundEvent f_12503_ = reg("entity.villager.ambient");
    public static final SoundEvent f_12504_ = reg("entity.villager.celebrate");
    public static final SoundEvent f_12507_ = reg("entity.villager.no");
    public static final SoundEvent f_12512_ = reg("entity.tnt.primed");
    public static final SoundEvent f_12600_ = reg("entity.wither.break_block");
    public static final SoundEvent f_12640_ = reg("block.wool.fall");
    public static final SoundEvent f_12644_ = reg("entity.zombie_villager.cure");
    public static final SoundEvent f_144171_ = reg("entity.goat.screaming.ambient");

    /**
     * Makes the event without registering it anywhere, unlike the game, which adds each of these
     * to the sound event registry under its id.
     */
    private static SoundEvent reg(String id) { return SoundEvent.m_262824_(new ResourceLocation(id)); }
}
