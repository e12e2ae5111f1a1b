// Stand-in for Minecraft's MinecraftServer; the game supplies the real one.
// The integrated server in the same process: one flat overworld and one player (creative, permission level 4).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class MinecraftServer implements Executor {
    private static volatile MinecraftServer current;
    public final class_3222 player;
    /** Spawn protection radius (server.properties spawn-protection); 0 = off, as on the integrated server. */
    public int spawnProtection = 0;
    /** Commands the player sent, without the leading '/'. */
    public final List<String> executedCommands = Collections.synchronizedList(new ArrayList<>());
    private final class_3218 overworld;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int ticks;

    public MinecraftServer() {
        current = this;
        overworld = new class_3218(this);
        player = new class_3222(this, overworld);
        player.method_5814(0.5, 64, 0.5);
        player.method_7336(class_1934.field_9220);
        player.permissionLevel = 4;
    }

    public static MinecraftServer current() { return current; }

    public class_3218 method_30002() { return overworld; }

    @Override public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: queued tasks (and the tasks they queue) run, then the world clock advances. */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        overworld.tick();
        ticks++;
    }

    // isSpawnProtected: as a dedicated server does it, for players below permission level 2
    public boolean method_3785(class_3218 world, class_2338 pos, class_1657 player) {
        if (spawnProtection <= 0 || player.permissionLevel >= 2) return false;
        class_2338 spawn = world.method_43126();
        int d = Math.max(Math.abs(pos.method_10263() - spawn.method_10263()), Math.abs(pos.method_10260() - spawn.method_10260()));
        return d <= spawnProtection;
    }
}
