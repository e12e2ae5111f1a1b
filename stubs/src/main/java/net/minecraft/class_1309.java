// Stand-in for Minecraft's LivingEntity (class_1309); the game supplies the real one.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    protected class_1309(class_1937 world, double[] pose, UUID uuid) { super(world, pose, uuid); }
}
