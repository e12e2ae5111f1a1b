// Stand-in for Minecraft's BlockPos (class_2338); the game supplies the real one.
package net.minecraft;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    private static final long BITS_X = (1L << 26) - 1, BITS_Y = (1L << 12) - 1, BITS_Z = (1L << 26) - 1;

    public class_2338(int x, int y, int z) { super(x, y, z); }
    public class_2338(class_2382 v) { this(v.method_10263(), v.method_10264(), v.method_10260()); }

    public static class_2338 method_49637(double x, double y, double z) { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    // asLong / fromLong: x 26 bits << 38, z 26 bits << 12, y 12 bits
    public static long method_10064(int x, int y, int z) { return ((long) x & BITS_X) << 38 | ((long) y & BITS_Y) | ((long) z & BITS_Z) << 12; }
    public long method_10063() { return method_10064(method_10263(), method_10264(), method_10260()); }
    public static int method_10061(long packed) { return (int) (packed >> 38); }
    public static int method_10071(long packed) { return (int) (packed << 52 >> 52); }
    public static int method_10083(long packed) { return (int) (packed << 26 >> 38); }
    public static class_2338 method_10092(long packed) { return new class_2338(method_10061(packed), method_10071(packed), method_10083(packed)); }

    public class_2338 method_10069(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz); }
    public class_2338 method_10081(class_2382 v) { return method_10069(v.method_10263(), v.method_10264(), v.method_10260()); }
    public class_2338 method_10059(class_2382 v) { return method_10069(-v.method_10263(), -v.method_10264(), -v.method_10260()); }
    public class_2338 method_10093(class_2350 d) { return method_10079(d, 1); }
    public class_2338 method_10079(class_2350 d, int n) { return method_10069(d.method_10148() * n, d.method_10164() * n, d.method_10165() * n); }
    public class_2338 method_10084() { return method_10069(0, 1, 0); }
    public class_2338 method_10074() { return method_10069(0, -1, 0); }
}
