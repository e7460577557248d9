// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.MoveControl (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
    protected final Mob f_24974_;
    protected double f_24975_, f_24976_, f_24977_, f_24978_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) { this.f_24974_ = mob; }

    public boolean m_24995_() { return f_24981_ == Operation.MOVE_TO; }
    public double m_25000_() { return f_24975_; }
    public double m_25001_() { return f_24976_; }
    public double m_25002_() { return f_24977_; }

    /** Records the wanted position and speed. */
    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x; f_24976_ = y; f_24977_ = z; f_24978_ = speed;
        f_24981_ = Operation.MOVE_TO;
    }

    /** Plain: the base control moves nothing (no path following); subclasses steer. */
    public void m_8126_() {}

    /** Turns from {@code from} toward {@code to} by at most {@code max} degrees. */
    protected float m_24991_(float from, float to, float max) {
        float d = ((to - from) % 360f + 540f) % 360f - 180f;
        return from + Math.max(-max, Math.min(max, d));
    }
}
