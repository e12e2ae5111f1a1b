// Stand-in for Minecraft's ClientPlayerEntity (class_746); the game supplies the real one.
// It shares inventory, game mode, position, rotation and messages with the integrated server's player.
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_634 field_3944 = new class_634();

    public class_746(class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.pose, serverPlayer.method_5667(), serverPlayer.inventory, serverPlayer.gameMode, serverPlayer.messages);
        this.permissionLevel = serverPlayer.permissionLevel;
    }
}
