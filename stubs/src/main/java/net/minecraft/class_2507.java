// Stand-in for Minecraft's NbtIo (class_2507); the game supplies the real one.
// The real binary NBT format: tag ids 1..12, big-endian, modified UTF-8 strings, a root compound with an empty name, gzip when compressed.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class class_2507 {
    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) { method_10634(nbt, out); }
    }

    public static void method_10634(class_2487 nbt, OutputStream stream) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)))) { method_10628(nbt, out); }
    }

    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        try (InputStream in = Files.newInputStream(path)) { return method_10629(in, tracker); }
    }

    public static class_2487 method_10629(InputStream stream, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) { return method_10625(in, tracker); }
    }

    public static void method_10628(class_2487 nbt, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        writePayload(nbt, out);
    }

    public static class_2487 method_10625(DataInput in, class_2505 tracker) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (class_2487) readPayload(in, type, tracker);
    }

    static void writePayload(class_2520 e, DataOutput out) throws IOException {
        switch (e.method_10711()) {
            case 1, 2, 3, 4, 5, 6 -> {
                class_2514 n = (class_2514) e;
                switch (e.method_10711()) {
                    case 1 -> out.writeByte(n.method_10698());
                    case 2 -> out.writeShort(n.method_10696());
                    case 3 -> out.writeInt(n.method_10701());
                    case 4 -> out.writeLong(n.method_10699());
                    case 5 -> out.writeFloat(n.method_10700());
                    default -> out.writeDouble(n.method_10697());
                }
            }
            case 7 -> { byte[] a = ((class_2479) e).method_10521(); out.writeInt(a.length); out.write(a); }
            case 8 -> out.writeUTF(e.method_10714());
            case 9 -> {
                class_2499 list = (class_2499) e;
                out.writeByte(list.isEmpty() ? 0 : list.method_10601());
                out.writeInt(list.size());
                for (class_2520 x : list) writePayload(x, out);
            }
            case 10 -> {
                class_2487 c = (class_2487) e;
                for (String key : c.method_10541()) {
                    class_2520 x = c.method_10580(key);
                    out.writeByte(x.method_10711());
                    out.writeUTF(key);
                    writePayload(x, out);
                }
                out.writeByte(0);
            }
            case 11 -> { int[] a = ((class_2495) e).method_10588(); out.writeInt(a.length); for (int v : a) out.writeInt(v); }
            case 12 -> { long[] a = ((class_2501) e).method_10615(); out.writeInt(a.length); for (long v : a) out.writeLong(v); }
            default -> throw new IOException("Unknown NBT type " + e.method_10711());
        }
    }

    static class_2520 readPayload(DataInput in, byte type, class_2505 tracker) throws IOException {
        switch (type) {
            case 1: tracker.method_48004(9); return class_2481.method_23233(in.readByte());
            case 2: tracker.method_48004(10); return class_2516.method_23254(in.readShort());
            case 3: tracker.method_48004(12); return class_2497.method_23247(in.readInt());
            case 4: tracker.method_48004(16); return class_2503.method_23251(in.readLong());
            case 5: tracker.method_48004(12); return class_2494.method_23244(in.readFloat());
            case 6: tracker.method_48004(16); return class_2489.method_23241(in.readDouble());
            case 7: {
                int n = in.readInt();
                tracker.method_48004(24 + n);
                byte[] a = new byte[n];
                in.readFully(a);
                return new class_2479(a);
            }
            case 8: { String s = in.readUTF(); tracker.method_48004(36 + 2L * s.length()); return class_2519.method_23256(s); }
            case 9: {
                tracker.method_53900();
                byte elementType = in.readByte();
                int n = in.readInt();
                if (elementType == 0 && n > 0) throw new IOException("Missing type on ListTag");
                tracker.method_48004(37 + 4L * n);
                class_2499 list = new class_2499();
                for (int i = 0; i < n; i++) list.add(readPayload(in, elementType, tracker));
                tracker.method_53901();
                return list;
            }
            case 10: {
                tracker.method_53900();
                tracker.method_48004(48);
                class_2487 c = new class_2487();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    // Only the key is charged here; the game also adds 36 bytes for each new key,
                    // so larger compounds get past this stub's byte limit.
                    tracker.method_48004(28 + 2L * key.length());
                    c.method_10566(key, readPayload(in, t, tracker));
                }
                tracker.method_53901();
                return c;
            }
            case 11: {
                int n = in.readInt();
                tracker.method_48004(24 + 4L * n);
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = in.readInt();
                return new class_2495(a);
            }
            case 12: {
                int n = in.readInt();
                tracker.method_48004(24 + 8L * n);
                long[] a = new long[n];
                for (int i = 0; i < n; i++) a[i] = in.readLong();
                return new class_2501(a);
            }
            default: throw new IOException("Invalid NBT type " + type);
        }
    }
}
