// Stand-in for Minecraft's WorldView (class_4538); the game supplies the real one.
package net.minecraft;

public interface class_4538 extends class_1922 {
    @SuppressWarnings("unchecked")
    default <T> class_7225<T> method_45448(class_5321<? extends class_2378<? extends T>> registryRef) {
        return (class_7225<T>) class_7923.byKey(registryRef).method_46771();
    }

    /**
     * Fixed here; the game takes these limits from the dimension's type.
     */
    default int method_31607() { return -64; }
    default int method_31600() { return 320; }
    default boolean method_31606(class_2338 pos) { return pos.method_10264() < method_31607() || pos.method_10264() >= method_31600(); }
}
