// Stand-in for Minecraft's Keyboard (class_309); the game supplies the real one.
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    public void method_1455(String clipboard) { this.clipboard = clipboard == null ? "" : clipboard; }

    public String method_1460() { return clipboard; }
}
