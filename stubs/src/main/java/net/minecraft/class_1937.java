// Stand-in for Minecraft's World (class_1937); the game supplies the real one.
// A flat world: y < 60 stone, 60..62 dirt, 63 grass block, air above; changed blocks are kept in a map.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class class_1937 implements class_1936 {
    public final boolean field_9236;
    /** Sounds and particles the world was asked to play ("sound <id>", "particle <id>"). */
    public final List<String> effects = Collections.synchronizedList(new ArrayList<>());
    final Storage storage;

    /** Blocks and time, shared by the server world and the client world. */
    static final class Storage {
        final Map<Long, class_2680> blocks = new ConcurrentHashMap<>();
        volatile long time;
    }

    protected class_1937(Storage storage, boolean isClient) {
        this.storage = storage;
        this.field_9236 = isClient;
    }

    public long method_8510() { return storage.time; }
    public class_2338 method_43126() { return new class_2338(0, 64, 0); }

    public boolean method_24794(class_2338 pos) { return !method_31606(pos) && method_25953(pos); }
    public boolean method_25953(class_2338 pos) { return Math.abs(pos.method_10263()) < 30000000 && Math.abs(pos.method_10260()) < 30000000; }
    public boolean method_8477(class_2338 pos) { return method_24794(pos); }
    public boolean method_8505(class_1657 player, class_2338 pos) { return true; }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        if (!method_24794(pos)) return class_2246.field_10243.method_9564();
        class_2680 state = storage.blocks.get(pos.method_10063());
        if (state != null) return state;
        int y = pos.method_10264();
        return (y < 60 ? class_2246.field_10340 : y < 63 ? class_2246.field_10566 : y == 63 ? class_2246.field_10219 : class_2246.field_10124).method_9564();
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (!method_24794(pos) || method_8320(pos).equals(state)) return false;
        storage.blocks.put(pos.method_10063(), state);
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }

    @Override
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        effects.add("sound " + sound.method_14833());
    }

    @Override
    public void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        effects.add("particle " + parameters);
    }
}
