// Stand-in for Minecraft's SimpleParticleType (class_2400); the game supplies the real one.
package net.minecraft;

public class class_2400 implements class_2394 {
    private final class_2960 id;

    class_2400(String id) { this.id = class_2960.method_60656(id); }

    @Override public String toString() { return id.toString(); }
}
