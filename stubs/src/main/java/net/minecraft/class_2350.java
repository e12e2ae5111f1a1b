// Stand-in for Minecraft's Direction (class_2350); the game supplies the real one.
package net.minecraft;

public enum class_2350 implements class_3542 {
    field_11033(0, 1, -1, "down", class_2351.field_11052, 0, -1, 0),
    field_11036(1, 0, -1, "up", class_2351.field_11052, 0, 1, 0),
    field_11043(2, 3, 2, "north", class_2351.field_11051, 0, 0, -1),
    field_11035(3, 2, 0, "south", class_2351.field_11051, 0, 0, 1),
    field_11039(4, 5, 1, "west", class_2351.field_11048, -1, 0, 0),
    field_11034(5, 4, 3, "east", class_2351.field_11048, 1, 0, 0);

    private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};
    private final int id, idOpposite, idHorizontal;
    private final String name;
    private final class_2351 axis;
    private final class_2382 vector;

    class_2350(int id, int idOpposite, int idHorizontal, String name, class_2351 axis, int x, int y, int z) {
        this.id = id;
        this.idOpposite = idOpposite;
        this.idHorizontal = idHorizontal;
        this.name = name;
        this.axis = axis;
        this.vector = new class_2382(x, y, z);
    }

    public int method_10148() { return vector.method_10263(); }
    public int method_10164() { return vector.method_10264(); }
    public int method_10165() { return vector.method_10260(); }
    public String method_10151() { return name; }
    public class_2351 method_10166() { return axis; }
    public class_2350 method_10153() { return values()[idOpposite]; }

    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public class_2350 method_10160() {
        return switch (this) {
            case field_11043 -> field_11039;
            case field_11034 -> field_11043;
            case field_11035 -> field_11034;
            case field_11039 -> field_11035;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public static class_2350 method_10139(int value) { return HORIZONTAL[Math.abs(value % 4)]; }
    public static class_2350 method_10150(double rotation) { return method_10139((int) Math.floor(rotation / 90.0 + 0.5) & 3); }

    @Override public String method_15434() { return name; }
    @Override public String toString() { return name; }

    // Direction.Axis
    public enum class_2351 implements class_3542 {
        field_11048("x"),
        field_11052("y"),
        field_11051("z");

        private final String name;

        class_2351(String name) { this.name = name; }

        @Override public String method_15434() { return name; }
        @Override public String toString() { return name; }
    }
}
