// Stand-in for Minecraft's net.minecraft.world.entity.monster.EnderMan (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.EnderManAngerEvent;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }

    /** While it has no target, a player within 64 blocks who stares at its head (and can see it)
     *  makes it angry: EnderManAngerEvent is posted and, unless cancelled, the player becomes the target. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || m_5448_() != null || m_21525_()) return;
        for (Player p : m_9236_().m_6907_()) {
            if (!p.m_6084_() || p.m_7500_() || p.m_5833_() || p.m_20280_(this) > 64 * 64 || !isLookingAtMe(p)) continue;
            if (!MinecraftForge.EVENT_BUS.post(new EnderManAngerEvent(this, p))) m_6710_(p);
            return;
        }
    }

    private boolean isLookingAtMe(Player p) {
        Vec3 view = p.m_20252_(1.0F).m_82541_();
        double dx = m_20185_() - p.m_20185_(), dy = m_20188_() - p.m_20188_(), dz = m_20189_() - p.m_20189_();
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 1.0E-6) return false;
        double dot = (view.f_82479_ * dx + view.f_82480_ * dy + view.f_82481_ * dz) / len;
        return dot > 0.975 && p.m_142582_(this);
    }
}
