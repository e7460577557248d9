// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (plain, for running the mod without the game; not the real class).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Stand-in: a typed map; numbers, booleans, strings, UUIDs and nested tags kept as Java values. */
public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, so key iteration follows put order; Minecraft's CompoundTag keeps its
     * tags in a hash map with no set order.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    private Number num(String k) { return map.get(k) instanceof Number n ? n : (map.get(k) instanceof Boolean b ? (b ? 1 : 0) : 0); }
    public void m_128405_(String k, int v) { map.put(k, v); }
    public void m_128356_(String k, long v) { map.put(k, v); }
    public void m_128350_(String k, float v) { map.put(k, v); }
    public void m_128347_(String k, double v) { map.put(k, v); }
    public void m_128376_(String k, short v) { map.put(k, v); }
    public void m_128344_(String k, byte v) { map.put(k, v); }
    public void m_128379_(String k, boolean v) { map.put(k, (byte) (v ? 1 : 0)); }
    public void m_128359_(String k, String v) { map.put(k, v); }
    public void m_128362_(String k, UUID v) { map.put(k, v); }
    public Tag m_128365_(String k, Tag v) { Object old = map.put(k, v); return old instanceof Tag t ? t : null; }
    public int m_128451_(String k) { return num(k).intValue(); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public float m_128457_(String k) { return num(k).floatValue(); }
    public double m_128459_(String k) { return num(k).doubleValue(); }
    public short m_128448_(String k) { return num(k).shortValue(); }
    public byte m_128445_(String k) { return num(k).byteValue(); }
    public boolean m_128471_(String k) { return num(k).byteValue() != 0; }
    public String m_128461_(String k) { return map.get(k) instanceof String s ? s : ""; }
    /**
     * A missing key gives null here and a non-UUID value a ClassCastException; Minecraft keeps a
     * UUID as an int array tag.
     */
    public UUID m_128342_(String k) { return (UUID) map.get(k); }
    public boolean m_128403_(String k) { return map.get(k) instanceof UUID; }
    public CompoundTag m_128469_(String k) { return map.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public Tag m_128423_(String k) { return map.get(k) instanceof Tag t ? t : null; }
    public boolean m_128441_(String k) { return map.containsKey(k); }
    /** contains with a type id: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 10 compound, 11 UUID (int array), 99 any number */
    public boolean m_128425_(String k, int type) { Object v = map.get(k); return v != null && (typeId(v) == type || (type == 99 && v instanceof Number)); }
    private static int typeId(Object v) {
        return v instanceof Byte ? 1 : v instanceof Short ? 2 : v instanceof Integer ? 3 : v instanceof Long ? 4 : v instanceof Float ? 5
                : v instanceof Double ? 6 : v instanceof String ? 8 : v instanceof CompoundTag ? 10 : v instanceof UUID ? 11 : 0;
    }
    public void m_128473_(String k) { map.remove(k); }
    public Set<String> m_128431_() { return map.keySet(); }
    public boolean m_128456_() { return map.isEmpty(); }
    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> c.map.put(k, v instanceof Tag t ? t.m_6426_() : v));
        return c;
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    /**
     * Prints a Java map such as {a=1}, not Minecraft's SNBT text.
     */
    @Override public String toString() { return map.toString(); }
}
