// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes (plain, for running the mod without the game; not the real class).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = simple("flame");
    public static final SimpleParticleType f_123745_ = simple("soul_fire_flame");
    public static final SimpleParticleType f_123750_ = simple("heart");
    public static final ParticleType<ItemParticleOption> f_123752_ = reg("item", new ParticleType<>());
    public static final SimpleParticleType f_123753_ = simple("item_slime");
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    public static final SimpleParticleType f_123758_ = simple("note");
    public static final SimpleParticleType f_123759_ = simple("poof");
    public static final SimpleParticleType f_123760_ = simple("portal");
    public static final SimpleParticleType f_123762_ = simple("smoke");
    public static final SimpleParticleType f_123763_ = simple("sneeze");
    public static final SimpleParticleType f_123764_ = simple("spit");
    public static final SimpleParticleType f_123766_ = simple("sweep_attack");
    public static final SimpleParticleType f_123767_ = simple("totem_of_undying");
    public static final SimpleParticleType f_123771_ = simple("witch");
    public static final SimpleParticleType f_123777_ = simple("campfire_cosy_smoke");
    public static final SimpleParticleType f_123778_ = simple("campfire_signal_smoke");
    public static final SimpleParticleType f_123792_ = simple("angry_villager");
    public static final ParticleType<BlockParticleOption> f_123794_ = reg("block", new ParticleType<>());
    public static final SimpleParticleType f_123796_ = simple("cloud");
    public static final SimpleParticleType f_123797_ = simple("crit");
    public static final SimpleParticleType f_123798_ = simple("damage_indicator");
    public static final SimpleParticleType f_123808_ = simple("enchanted_hit");
    public static final SimpleParticleType f_123813_ = simple("explosion");
    public static final SimpleParticleType f_235902_ = simple("sonic_boom");
    /** DUST (the type behind DustParticleOptions; the mod never names the field itself) */
    public static final ParticleType<DustParticleOptions> STANDIN_DUST = reg("dust", new ParticleType<>());

    private static SimpleParticleType simple(String id) { return reg(id, new SimpleParticleType()); }
    /**
     * Only records the id on the type; Minecraft's ParticleTypes registers each type in the
     * particle type registry, which this stub never does, so these types exist only as these
     * fields.
     */
    private static <T extends ParticleType<?>> T reg(String id, T type) {
        type.standinId = new ResourceLocation(id);
        return type;
    }
}
