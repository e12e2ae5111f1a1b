// Stand-in for Minecraft's ParticleEffect (class_2394); the game supplies the real one.
package net.minecraft;

public interface class_2394 {
}
