// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (plain, for running the mod without the game; not the real class).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;

/** Stand-in: wraps a netty ByteBuf (not a ByteBuf itself); only the read/write calls the mod and the channel use. */
public class FriendlyByteBuf {
    private final ByteBuf buf;
    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }
    public FriendlyByteBuf() { this(Unpooled.buffer()); }
    public ByteBuf standinBuffer() { return buf; }

    public FriendlyByteBuf writeInt(int v) { buf.writeInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { buf.writeLong(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { buf.writeFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { buf.writeDouble(v); return this; }
    public FriendlyByteBuf writeBoolean(boolean v) { buf.writeBoolean(v); return this; }
    public int readInt() { return buf.readInt(); }
    public long readLong() { return buf.readLong(); }
    public float readFloat() { return buf.readFloat(); }
    public double readDouble() { return buf.readDouble(); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public int readableBytes() { return buf.readableBytes(); }

    public FriendlyByteBuf m_130130_(int v) { // VarInt
        while ((v & ~0x7F) != 0) { buf.writeByte((v & 0x7F) | 0x80); v >>>= 7; }
        buf.writeByte(v);
        return this;
    }
    public int m_130242_() {
        int v = 0, shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = buf.readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return v;
    }
    public FriendlyByteBuf m_130070_(String s) { byte[] b = s.getBytes(StandardCharsets.UTF_8); m_130130_(b.length); buf.writeBytes(b); return this; }
    /**
     * No maximum length is checked here, unlike Minecraft's readUtf, which rejects a length over
     * its limit.
     */
    public String m_130277_() { byte[] b = new byte[m_130242_()]; buf.readBytes(b); return new String(b, StandardCharsets.UTF_8); }
    public FriendlyByteBuf m_130077_(UUID u) { buf.writeLong(u.getMostSignificantBits()); buf.writeLong(u.getLeastSignificantBits()); return this; }
    public UUID m_130259_() { return new UUID(buf.readLong(), buf.readLong()); }
    /**
     * Writes three ints (12 bytes), whereas Minecraft packs the position into one long, so the two
     * layouts are not interchangeable.
     */
    public FriendlyByteBuf m_130064_(BlockPos p) { buf.writeInt(p.m_123341_()); buf.writeInt(p.m_123342_()); buf.writeInt(p.m_123343_()); return this; }
    public BlockPos m_130135_() { return new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()); }
    public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }
}
