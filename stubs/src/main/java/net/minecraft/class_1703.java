// Stand-in for Minecraft's ScreenHandler (class_1703); the game supplies the real one.
package net.minecraft;

public class class_1703 {
    // sendContentUpdates: the shared inventory needs no syncing
    public void method_7623() {}
}
