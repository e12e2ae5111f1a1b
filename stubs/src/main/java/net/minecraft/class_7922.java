// Stand-in for Minecraft's DefaultedRegistry (class_7922); the game supplies the real one.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
    class_2960 method_10137();
}
