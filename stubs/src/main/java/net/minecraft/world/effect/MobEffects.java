// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (plain, for running the mod without the game; not the real class).
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("effect.minecraft.speed");
    public static final MobEffect f_19597_ = new MobEffect("effect.minecraft.slowness");
    public static final MobEffect f_19604_ = new MobEffect("effect.minecraft.nausea");
    public static final MobEffect f_19606_ = new MobEffect("effect.minecraft.resistance");
    public static final MobEffect f_216964_ = new MobEffect("effect.minecraft.darkness");
}
