// Stand-in for Minecraft's MinecraftClient (class_310); the game supplies the real one.
package net.minecraft;

import java.io.File;

import net.minecraft.server.MinecraftServer;

// Built once by net.minecraft.client.main.Main, which also fills world, player and the rest.
public class class_310 {
    public static final boolean field_1703 = false;
    private static class_310 instance;
    public File field_1697;
    public final class_315 field_1690 = new class_315();
    public final class_309 field_1774 = new class_309();
    public final class_327 field_1772 = new class_327();
    private final class_1041 field_1704;
    private final class_918 field_1742 = new class_918();
    private final class_776 blockRenderManager = new class_776();
    private final class_4599 bufferBuilders = new class_4599();
    public class_638 field_1687;
    public class_746 field_1724;
    public class_636 field_1761;
    public class_437 field_1755;
    public class_239 field_1765;

    public class_310(File runDirectory, class_1041 window) {
        this.field_1697 = runDirectory;
        this.field_1704 = window;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return field_1704; }

    public class_918 method_1480() { return field_1742; }

    public class_776 method_1541() { return blockRenderManager; }

    public class_4599 method_22940() { return bufferBuilders; }

    /**
     * A null screen only closes the current one, unlike the game, which then opens its title
     * screen when no world is loaded, or the death screen for a dead player.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        this.field_1755 = screen;
        if (screen != null) {
            class_304.method_1437();
            screen.method_25423(this, field_1704.method_4486(), field_1704.method_4502());
        }
    }

    public boolean method_47392() { return MinecraftServer.current() != null && field_1687 != null; }

}
