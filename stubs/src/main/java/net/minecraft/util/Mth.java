// Stand-in for Minecraft's net.minecraft.util.Mth (plain, for running the mod without the game; not the real class).
package net.minecraft.util;

public class Mth {
    /**
     * Exact Math.sin and cos here; the game reads a lookup table, so its values differ slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    public static int m_14165_(double v) { return (int) Math.ceil(v); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    /** degrees into [-180, 180) */
    public static float m_14177_(float deg) { float d = deg % 360.0F; if (d >= 180.0F) d -= 360.0F; if (d < -180.0F) d += 360.0F; return d; }
    /** angle lerp along the short way */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
    /** turn from current toward target by at most maxStep degrees, the short way */
    public static float m_14148_(float current, float target, float maxStep) { return current + m_14036_(m_14177_(target - current), -maxStep, maxStep); }
}
