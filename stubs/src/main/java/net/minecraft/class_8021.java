// Stand-in for Minecraft's Widget (class_8021); the game supplies the real one.
package net.minecraft;

public interface class_8021 {
    int method_46426();

    int method_46427();

    int method_25368();

    int method_25364();
}
