// Stand-in for Minecraft's Entity (class_1297); the game supplies the real one.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    /** x, y, z, yaw, pitch (an array, so that the client player can share its server player's). */
    final double[] pose;
    private final class_1937 world;
    private final UUID uuid;

    protected class_1297(class_1937 world, double[] pose, UUID uuid) {
        this.world = world;
        this.pose = pose;
        this.uuid = uuid;
    }

    public class_1937 method_37908() { return world; }
    public UUID method_5667() { return uuid; }
    /**
     * Always true here, unlike Minecraft, where an entity stops being alive once it is removed.
     */
    public boolean method_5805() { return true; }

    public float method_36454() { return (float) pose[3]; }
    public float method_36455() { return (float) pose[4]; }
    public void method_5814(double x, double y, double z) { pose[0] = x; pose[1] = y; pose[2] = z; }
    public void method_36456(float yaw) { pose[3] = yaw; }
    public void method_36457(float pitch) { pose[4] = pitch; }

    // The cursor's movement in window pixels turns the view: 0.15 degrees a pixel, pitch held within +-90.
    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        method_36457(Math.max(-90.0F, Math.min(90.0F, method_36455() + (float) cursorDeltaY * 0.15F)));
        method_36456(method_36454() + (float) cursorDeltaX * 0.15F);
    }
    public class_2338 method_24515() { return class_2338.method_49637(pose[0], pose[1], pose[2]); }

    /**
     * Fixed at 0 in this stub, whereas Minecraft takes the eye height from the entity's
     * dimensions, so eye and feet share a height unless a subclass overrides this.
     */
    public float method_5751() { return 0.0F; }
    public double method_23320() { return pose[1] + method_5751(); }
    public class_243 method_33571() { return new class_243(pose[0], method_23320(), pose[2]); }
    /**
     * The tick delta is ignored and the current position is used, whereas Minecraft interpolates
     * between the previous and current positions.
     */
    public class_243 method_5836(float tickDelta) { return method_33571(); }

    public double method_5649(double x, double y, double z) {
        double dx = pose[0] - x, dy = pose[1] - y, dz = pose[2] - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_2350 method_5735() { return class_2350.method_10150(method_36454()); }
    public class_243 method_5828(float tickDelta) { return method_5631(method_36455(), method_36454()); }

    protected final class_243 method_5631(float pitch, float yaw) {
        float f = pitch * (float) (Math.PI / 180.0);
        float g = -yaw * (float) (Math.PI / 180.0);
        float h = (float) Math.cos(g), i = (float) Math.sin(g), j = (float) Math.cos(f), k = (float) Math.sin(f);
        return new class_243(i * j, -k, h * j);
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {}
    public void method_43496(class_2561 message) {}
}
