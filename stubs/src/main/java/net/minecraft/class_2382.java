// Stand-in for Minecraft's Vec3i (class_2382); the game supplies the real one.
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
    private final int x, y, z;

    public class_2382(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }

    // getSquaredDistance(Position): from the block's centre
    public double method_19770(class_2374 pos) { return method_10268(pos.method_10216(), pos.method_10214(), pos.method_10215()); }
    public double method_40081(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double method_10268(double px, double py, double pz) { return method_40081(px - 0.5, py - 0.5, pz - 0.5); }

    public String method_23854() { return x + ", " + y + ", " + z; }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(class_2382 v) { return y != v.y ? Integer.compare(y, v.y) : z != v.z ? Integer.compare(z, v.z) : Integer.compare(x, v.x); }
    @Override public String toString() { return getClass() == class_2382.class ? "Vec3i{x=" + x + ", y=" + y + ", z=" + z + "}" : "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
