// Stand-in for Minecraft's PlayerEntity (class_1657); the game supplies the real one.
package net.minecraft;

import java.util.List;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    /** Chat and action-bar messages the player was sent (shared by the server and the client player). */
    public final List<class_2561> messages;
    public int permissionLevel;
    public class_1703 field_7512 = new class_1703();
    final class_1661 inventory;
    final class_1934[] gameMode;

    protected class_1657(class_1937 world, double[] pose, UUID uuid, class_1661 inventory, class_1934[] gameMode, List<class_2561> messages) {
        super(world, pose, uuid);
        this.inventory = inventory != null ? inventory : new class_1661(this);
        this.gameMode = gameMode;
        this.messages = messages;
    }

    public class_1661 method_31548() { return inventory; }
    public boolean method_7337() { return gameMode[0] == class_1934.field_9220; }
    public boolean method_7294() { return !gameMode[0].method_8387(); }
    public boolean method_7338() { return method_7337() && permissionLevel >= 2; }

    @Override public float method_5751() { return 1.62F; }

    public void method_7353(class_2561 message, boolean overlay) { messages.add(message); }
    @Override public void method_43496(class_2561 message) { messages.add(message); }
}
