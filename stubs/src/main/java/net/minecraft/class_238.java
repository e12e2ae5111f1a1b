// Stand-in for Minecraft's Box (class_238); the game supplies the real one.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    private static final double EPSILON = 1.0E-7;
    public final double field_1323, field_1322, field_1321, field_1320, field_1325, field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_1323 = Math.min(x1, x2); field_1322 = Math.min(y1, y2); field_1321 = Math.min(z1, z2);
        field_1320 = Math.max(x1, x2); field_1325 = Math.max(y1, y2); field_1324 = Math.max(z1, z2);
    }
    public class_238(class_2338 pos) { this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1); }
    public class_238(class_243 a, class_243 b) { this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350); }

    public boolean method_1008(double x, double y, double z) { return x >= field_1323 && x < field_1320 && y >= field_1322 && y < field_1325 && z >= field_1321 && z < field_1324; }
    public boolean method_1006(class_243 v) { return method_1008(v.field_1352, v.field_1351, v.field_1350); }

    // raycast: the first point where the segment enters the box through a face (empty when it starts inside or misses)
    public Optional<class_243> method_992(class_243 from, class_243 to) {
        double[] d = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
        double[] s = {from.field_1352, from.field_1351, from.field_1350};
        double[] min = {field_1323, field_1322, field_1321}, max = {field_1320, field_1325, field_1324};
        double best = 1.0;
        boolean hit = false;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(d[a]) <= EPSILON) continue;
            double t = ((d[a] > 0 ? min[a] : max[a]) - s[a]) / d[a];
            if (!(t > 0 && t < best)) continue;
            int b = (a + 1) % 3, c = (a + 2) % 3;
            double pb = s[b] + t * d[b], pc = s[c] + t * d[c];
            if (min[b] - EPSILON < pb && pb < max[b] + EPSILON && min[c] - EPSILON < pc && pc < max[c] + EPSILON) { best = t; hit = true; }
        }
        return hit ? Optional.of(from.method_1031(best * d[0], best * d[1], best * d[2])) : Optional.empty();
    }

    @Override public String toString() { return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]"; }
}
