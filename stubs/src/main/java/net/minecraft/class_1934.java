// Stand-in for Minecraft's GameMode (class_1934); the game supplies the real one.
package net.minecraft;

public enum class_1934 implements class_3542 {
    field_9215(0, "survival"),
    field_9220(1, "creative"),
    field_9216(2, "adventure"),
    field_9219(3, "spectator");

    private final int id;
    private final String name;

    class_1934(int id, String name) { this.id = id; this.name = name; }

    public boolean method_8387() { return this == field_9216 || this == field_9219; }
    @Override public String method_15434() { return name; }
}
