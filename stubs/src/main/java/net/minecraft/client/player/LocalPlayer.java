// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The client's player, mirroring the server player of single player: the same entity id and UUID,
 * and the server player's health, inventory, equipment, effects, sleep and chat. Its motion is the
 * server player's client motion (integrated server side; a motion the server sets reaches it only
 * with the hurt mark). Position and rotations are the client's own; Minecraft.standinTick
 * sends them to the server player and takes back server-side moves.
 */
public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer sp;
    public final Input f_108618_ = new Input();

    /**
     * The game's constructor takes the client, connection, stats and recipe book; this one is tied
     * to a server player.
     */
    public LocalPlayer(ClientLevel level, ServerPlayer sp) {
        super(level, sp.standinName());
        this.sp = sp;
    }

    public ServerPlayer standinServerPlayer() { return sp; }

    /** Stand here (client and server player both, as after a movement packet). */
    public void standinMoveTo(double x, double y, double z) {
        m_6034_(x, y, z);
        sp.m_6034_(x, y, z);
    }

    /** Turn to look at a point (yaw 0 faces +Z, positive pitch looks down). */
    public void standinLookAt(Vec3 target) {
        double dx = target.f_82479_ - m_20185_(), dy = target.f_82480_ - m_20188_(), dz = target.f_82481_ - m_20189_();
        float yRot = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float xRot = (float) Math.toDegrees(Math.atan2(-dy, Math.sqrt(dx * dx + dz * dz)));
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot; f_19860_ = xRot;
        m_5616_(yRot);
        m_5618_(yRot);
        sp.m_146922_(yRot);
        sp.m_146926_(xRot);
        sp.m_5616_(yRot);
    }

    /** Start of a client tick: the previous-tick position and rotations catch up. */
    public void standinBeginTick() {
        f_19790_ = f_19854_ = m_20185_(); f_19791_ = f_19855_ = m_20186_(); f_19792_ = f_19856_ = m_20189_();
        f_19859_ = m_146908_(); f_19860_ = m_146909_();
        f_20884_ = f_20883_; f_20886_ = f_20885_;
        // The age in ticks is copied from the server player, where the game's client player counts
        // its own ticks.
        f_19797_ = sp.f_19797_;
    }

    @Override public int m_19879_() { return sp.m_19879_(); }
    @Override public UUID m_20148_() { return sp.m_20148_(); }
    // (health calls made while the superclass constructor runs, before sp is set, stay local)
    @Override public float m_21223_() { return sp == null ? super.m_21223_() : sp.m_21223_(); }
    @Override public void m_21153_(float h) { if (sp == null) super.m_21153_(h); else sp.m_21153_(h); }
    @Override public float m_21233_() { return sp == null ? super.m_21233_() : sp.m_21233_(); }
    @Override public boolean m_6084_() { return sp.m_6084_(); }
    @Override public int m_21230_() { return sp.m_21230_(); }
    @Override public boolean m_5803_() { return sp.m_5803_(); }
    @Override public boolean m_7500_() { return sp.m_7500_(); }
    @Override public boolean m_5833_() { return sp.m_5833_(); }
    @Override public Inventory m_150109_() { return sp.m_150109_(); }
    @Override public ItemStack m_6844_(EquipmentSlot slot) { return sp.m_6844_(slot); }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { sp.m_8061_(slot, stack); }
    @Override public boolean m_21023_(MobEffect effect) { return sp.m_21023_(effect); }
    @Override public MobEffectInstance m_21124_(MobEffect effect) { return sp.m_21124_(effect); }
    @Override public void m_213846_(Component message) { sp.m_213846_(message); }
    @Override public void m_5661_(Component message, boolean actionBar) { sp.m_5661_(message, actionBar); }
    @Override public Vec3 m_20184_() { return sp.standinClientMotion(); }
    @Override public void m_20256_(Vec3 v) { sp.standinSetClientMotion(v); }
    @Override public void m_20334_(double x, double y, double z) { sp.standinSetClientMotion(new Vec3(x, y, z)); }
    @Override public void m_5997_(double x, double y, double z) { sp.standinSetClientMotion(sp.standinClientMotion().m_82520_(x, y, z)); }
}
