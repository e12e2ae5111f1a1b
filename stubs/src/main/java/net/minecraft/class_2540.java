// Stand-in for Minecraft's PacketByteBuf (class_2540); the game supplies the real one.
// A Netty ByteBuf over its parent buffer (same bytes, own indices; the game's delegates the indices too).
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import java.nio.charset.StandardCharsets;

@SuppressWarnings("deprecation")
public class class_2540 extends DuplicatedByteBuf {
    public class_2540(ByteBuf parent) { super(parent); }

    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }

    public class_2540 method_10788(String string, int maxLength) {
        // Oversized strings raise IllegalArgumentException here, unlike the game, which throws
        // Netty's EncoderException.
        if (string.length() > maxLength) throw new IllegalArgumentException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        // These length checks throw IllegalStateException here, where the game throws Netty's
        // DecoderException.
        if (length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > readableBytes()) throw new IndexOutOfBoundsException("Not enough bytes in buffer, expected " + length + ", but got " + readableBytes());
        String string = toString(readerIndex(), length, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + length);
        if (string.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + string.length() + " > " + maxLength + ")");
        return string;
    }

    public class_2540 method_10807(class_2338 pos) { writeLong(pos.method_10063()); return this; }
    public class_2338 method_10811() { return class_2338.method_10092(readLong()); }

    // writeShort
    public class_2540 method_52998(int value) { writeShort(value); return this; }
}
