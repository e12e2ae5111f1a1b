// Stand-in for Minecraft's Style (class_2583); the game supplies the real one. Text styles are not modelled.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583();

    private class_2583() {}
}
