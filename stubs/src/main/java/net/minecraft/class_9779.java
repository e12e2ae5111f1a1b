// Stand-in for Minecraft's RenderTickCounter (class_9779); the game supplies the real one.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    class_9779 field_51956 = ignoreFreeze -> 1.0F;

    float method_60637(boolean ignoreFreeze);
}
