// Stand-in for Minecraft's RegistryWrapper (class_7225); the game supplies the real one.
package net.minecraft;

import java.util.stream.Stream;

public interface class_7225<T> extends class_7871<T> {
    // streamEntries
    Stream<class_6880.class_6883<T>> method_42017();

    // RegistryWrapper.Impl
    interface class_7226<T> extends class_7225<T> {
    }
}
