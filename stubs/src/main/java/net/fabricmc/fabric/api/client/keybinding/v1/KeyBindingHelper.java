// Stand-in for Fabric API's KeyBindingHelper; the game supplies the real one.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    // The binding is live from its constructor on; registering adds nothing but the options-screen entry.
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        // Registering the same binding twice returns it here; Fabric API throws.
        return keyBinding;
    }
}
