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

    /** While it has no target, for each live, non-spectator player of its level EnderManAngerEvent is
     *  posted first; unless it is cancelled, a player who stares at its eyes (and can see it) becomes the target. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || m_5448_() != null || m_21525_()) return;
        for (Player p : m_9236_().m_6907_()) {
            if (!p.m_6084_() || p.m_5833_()) continue;
            if (MinecraftForge.EVENT_BUS.post(new EnderManAngerEvent(this, p)) || !isLookingAtMe(p)) continue;
            m_6710_(p);
            return;
        }
    }

    private boolean isLookingAtMe(Player p) {
        Vec3 toEyes = new Vec3(m_20185_() - p.m_20185_(), m_20188_() - p.m_20188_(), m_20189_() - p.m_20189_());
        double distance = toEyes.m_82553_();
        // Minecraft's version also spares a player wearing a carved pumpkin.
        return p.m_20252_(1.0F).m_82541_().m_82526_(toEyes.m_82541_()) > 1.0 - 0.025 / distance && p.m_142582_(this);
    }
}
