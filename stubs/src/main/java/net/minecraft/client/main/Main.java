// Stand-in for Minecraft's launcher (net.minecraft.client.main.Main) with Fabric Loader's start; the game supplies the real one.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1041;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

/**
 * Starts the game as Fabric would: entrypoints of fabric.mod.json, the integrated server's world, the client world and
 * player, a GLFW window (1280x720, GUI scale 2). Tests call {@link #setup} and then drive input with the static methods;
 * all coordinates are GUI-scaled (640x360).
 */
public final class Main {
    public static final int WIDTH = 1280, HEIGHT = 720, SCALE = 2;
    private static final class_4184 CAMERA = new class_4184();
    private static class_310 client;
    private static MinecraftServer server;
    private static long window;
    private static List<Object> jeiPlugins = List.of();
    private static int heldMods, eventMods;
    private static double mouseX, mouseY;
    private static int activeButton = -1;
    private static double frameMouseX = Double.NaN, frameMouseY = Double.NaN;

    private Main() {}

    public static void main(String[] args) throws InterruptedException {
        setup(new File("run"));
        if (window == 0L) {
            System.err.println("[Main] No window could be opened (no display?); nothing to run.");
            return;
        }
        // Each 50 ms step runs one tick and then one frame, and after an overrun the schedule
        // restarts from now; the game draws its frames apart from its 20 ticks a second.
        long next = System.nanoTime();
        while (!GLFW.glfwWindowShouldClose(window)) {
            tick();
            renderFrame();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    /**
     * Everything the start does except the loop. The first call opens the window and runs the entrypoints; every call
     * (re)creates the integrated server, the client world and player (a later call first leaves the current world).
     */
    public static class_310 setup(File runDir) {
        runDir = runDir.getAbsoluteFile();
        runDir.mkdirs();
        if (client == null) {
            window = openWindow();
            client = new class_310(runDir, new class_1041(window, WIDTH, HEIGHT, SCALE));
            Map<String, List<String>> entrypoints = readEntrypoints();
            for (Object o : instantiate(entrypoints.get("main"))) ((ModInitializer) o).onInitialize();
            for (Object o : instantiate(entrypoints.get("client"))) ((ClientModInitializer) o).onInitializeClient();
            jeiPlugins = instantiate(entrypoints.get("jei_mod_plugin"));
        } else {
            client.method_1507(null);
            disconnect();
            client.field_1697 = runDir;
            heldMods = 0;
            activeButton = -1;
            class_304.method_1437();
        }
        server = new MinecraftServer();
        client.field_1687 = new class_638(server.method_30002());
        client.field_1724 = new class_746(client.field_1687, server.player);
        client.field_1761 = new class_636();
        updateCrosshairTarget();
        if (!jeiPlugins.isEmpty()) {
            try {
                Class.forName("mezz.jei.library.JeiStandIn").getMethod("loadPlugins", List.class).invoke(null, jeiPlugins);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("JEI plugins could not be loaded", e);
            }
        }
        return client;
    }

    public static MinecraftServer server() { return server; }

    // fabric.mod.json of every mod on the class path; entrypoints may be "class" or {"value": "class"}.
    private static Map<String, List<String>> readEntrypoints() {
        Map<String, List<String>> out = new LinkedHashMap<>();
        try {
            Enumeration<URL> urls = Main.class.getClassLoader().getResources("fabric.mod.json");
            if (!urls.hasMoreElements()) System.err.println("[Main] No fabric.mod.json on the class path; no mod is loaded.");
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    JsonObject eps = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    for (Map.Entry<String, JsonElement> e : eps.entrySet()) {
                        for (JsonElement v : e.getValue().getAsJsonArray()) {
                            // The adapter key of an object entry is ignored, so every entrypoint
                            // is made the plain Java way; Fabric uses the language adapter that
                            // the entry names.
                            String value = v.isJsonObject() ? v.getAsJsonObject().get("value").getAsString() : v.getAsString();
                            out.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(value);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    // Entrypoints of one kind are created when that kind runs, as Fabric Loader does.
    private static List<Object> instantiate(List<String> values) {
        List<Object> out = new ArrayList<>();
        for (String value : values == null ? List.<String>of() : values) {
            try {
                String[] parts = value.split("::");
                Class<?> type = Class.forName(parts[0], true, Main.class.getClassLoader());
                // After '::' only a static field is read; Fabric's default adapter also takes a
                // method name, which here ends in NoSuchFieldException and so in the
                // IllegalStateException below.
                out.add(parts.length > 1 ? type.getField(parts[1]).get(null) : type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create entrypoint " + value, e);
            }
        }
        return out;
    }

    private static long openWindow() {
        try {
            GLFWErrorCallback.createPrint(System.err).set();
            if (!GLFW.glfwInit()) {
                System.err.println("[Main] GLFW could not start; running without a window.");
                return 0L;
            }
            GLFW.glfwDefaultWindowHints();
            // The window gets no OpenGL context, unlike the game's; frames are drawn into the
            // image that renderFrame returns instead.
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
            long w = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft* 1.21.1", 0L, 0L);
            if (w == 0L) {
                System.err.println("[Main] No GLFW window; running without one.");
                return 0L;
            }
            GLFW.glfwSetKeyCallback(w, (win, key, scancode, action, mods) -> {
                if (action == GLFW.GLFW_RELEASE) keyRelease(key, scancode, mods);
                else key(key, scancode, action, mods);
            });
            GLFW.glfwSetCharModsCallback(w, (win, codePoint, mods) -> {
                // Code points outside the 16-bit range are dropped here, where the game hands the
                // screen both of their surrogate chars.
                if (Character.charCount(codePoint) == 1) charTyped((char) codePoint, mods);
            });
            GLFW.glfwSetMouseButtonCallback(w, (win, button, action, mods) -> {
                if (action == GLFW.GLFW_PRESS) mousePress(mouseX, mouseY, button, mods);
                else mouseRelease(mouseX, mouseY, button, mods);
            });
            double[] cx = new double[1], cy = new double[1];
            GLFW.glfwGetCursorPos(w, cx, cy); // where the cursor starts, so that its first move does not jump
            mouseX = cx[0] / SCALE;
            mouseY = cy[0] / SCALE;
            GLFW.glfwSetCursorPosCallback(w, (win, x, y) -> mouseMove(x / SCALE, y / SCALE));
            // Sideways wheel movement (dx) is dropped here; the game passes it to the screen as
            // the horizontal amount.
            GLFW.glfwSetScrollCallback(w, (win, dx, dy) -> scroll(mouseX, mouseY, dy));
            return w;
        } catch (Throwable t) {
            System.err.println("[Main] No window: " + t);
            return 0L;
        }
    }

    // Input. Modifier keys pressed with keyPress stay held until keyRelease; screens read them through hasShiftDown etc.

    /** Held modifier keys plus the GLFW mods of the event being handled. */
    public static int modifiers() { return heldMods | eventMods; }

    private static int modifierBit(int key) {
        switch (key) {
            case GLFW.GLFW_KEY_LEFT_SHIFT: case GLFW.GLFW_KEY_RIGHT_SHIFT: return GLFW.GLFW_MOD_SHIFT;
            case GLFW.GLFW_KEY_LEFT_CONTROL: case GLFW.GLFW_KEY_RIGHT_CONTROL: return GLFW.GLFW_MOD_CONTROL;
            case GLFW.GLFW_KEY_LEFT_ALT: case GLFW.GLFW_KEY_RIGHT_ALT: return GLFW.GLFW_MOD_ALT;
            case GLFW.GLFW_KEY_LEFT_SUPER: case GLFW.GLFW_KEY_RIGHT_SUPER: return GLFW.GLFW_MOD_SUPER;
            default: return 0;
        }
    }

    /** A key goes down: F2 saves a screenshot; then the open screen gets it, or (no screen) F1 and the key bindings. */
    public static void keyPress(int key, int scancode, int mods) { key(key, scancode, GLFW.GLFW_PRESS, mods); }

    private static void key(int key, int scancode, int action, int mods) {
        heldMods |= modifierBit(key);
        eventMods = mods;
        try {
            if (key == GLFW.GLFW_KEY_F2) {
                if (action == GLFW.GLFW_PRESS) saveScreenshot();
                return;
            }
            class_437 screen = client.field_1755;
            if (screen != null) {
                screen.method_25404(key, scancode, mods);
            } else if (action == GLFW.GLFW_PRESS) {
                if (key == GLFW.GLFW_KEY_F1) client.field_1690.field_1842 = !client.field_1690.field_1842;
                class_3675.class_306 k = class_3675.method_15985(key, scancode);
                class_304.method_1416(k, true);
                class_304.method_1420(k);
            }
        } finally {
            eventMods = 0;
        }
    }

    public static void keyRelease(int key, int scancode, int mods) {
        heldMods &= ~modifierBit(key);
        eventMods = mods;
        try {
            if (client.field_1755 != null) client.field_1755.method_16803(key, scancode, mods);
            class_304.method_1416(class_3675.method_15985(key, scancode), false);
        } finally {
            eventMods = 0;
        }
    }

    /** A typed character (GLFW's char event) goes to the open screen. */
    public static void charTyped(char c, int mods) {
        eventMods = mods;
        try {
            if (client.field_1755 != null) client.field_1755.method_25400(c, mods);
        } finally {
            eventMods = 0;
        }
    }

    public static void typeText(String text) {
        for (char c : text.toCharArray()) charTyped(c, 0);
    }

    /** The cursor moves; with a button down, the screen gets a drag. With no screen open, it turns the player. */
    public static void mouseMove(double x, double y) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        class_437 screen = client.field_1755;
        if (screen == null) {
            // The game's mouse at its default sensitivity hands on the movement in window pixels.
            if (client.field_1724 != null) client.field_1724.method_5872(dx * SCALE, dy * SCALE);
            return;
        }
        screen.method_16014(x, y);
        if (activeButton != -1 && (dx != 0 || dy != 0)) screen.method_25403(x, y, activeButton, dx, dy);
    }

    /** Drags to (x, y) with the button held (it is pressed first if it is not down yet). */
    public static void mouseDrag(double x, double y, int button) {
        if (activeButton != button) mousePress(mouseX, mouseY, button);
        mouseMove(x, y);
    }

    public static void mousePress(double x, double y, int button) { mousePress(x, y, button, 0); }

    public static void mousePress(double x, double y, int button, int mods) {
        mouseMove(x, y);
        // A player sees at least one frame at the new cursor position before clicking (screens update hover state in render).
        if (client.field_1755 != null && (x != frameMouseX || y != frameMouseY)) renderFrame();
        activeButton = button;
        eventMods = mods;
        try {
            if (client.field_1755 != null) {
                client.field_1755.method_25402(x, y, button);
            } else {
                class_3675.class_306 k = class_3675.class_307.field_1672.method_1447(button);
                class_304.method_1416(k, true);
                class_304.method_1420(k);
            }
        } finally {
            eventMods = 0;
        }
    }

    public static void mouseRelease(double x, double y, int button) { mouseRelease(x, y, button, 0); }

    public static void mouseRelease(double x, double y, int button, int mods) {
        mouseMove(x, y);
        activeButton = -1;
        eventMods = mods;
        try {
            if (client.field_1755 != null) client.field_1755.method_25406(x, y, button);
            class_304.method_1416(class_3675.class_307.field_1672.method_1447(button), false);
        } finally {
            eventMods = 0;
        }
    }

    /** Press and release at the same point. */
    public static void mouseClick(double x, double y, int button) { mouseClick(x, y, button, 0); }

    public static void mouseClick(double x, double y, int button, int mods) {
        mousePress(x, y, button, mods);
        mouseRelease(x, y, button, mods);
    }

    /** Wheel: positive amount scrolls up. */
    public static void scroll(double x, double y, double amount) {
        mouseMove(x, y);
        if (client.field_1755 != null) client.field_1755.method_25401(x, y, 0.0, amount);
    }

    // Game loop parts

    /** One client tick (20 a second): GLFW events, screen tick, crosshair, END_CLIENT_TICK, then the integrated server. */
    public static void tick() {
        if (window != 0L) GLFW.glfwPollEvents();
        if (client.field_1755 != null) client.field_1755.method_25393();
        updateCrosshairTarget();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        // The integrated server ticks on this thread, right after the client's tick event, where
        // the game runs it on a thread of its own.
        if (server != null && client.field_1687 != null) server.tick();
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    // The block the player looks at within 5 blocks (fluids and air are passed through), else a MISS.
    private static void updateCrosshairTarget() {
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        if (player == null || world == null) {
            client.field_1765 = null;
            return;
        }
        class_243 from = player.method_5836(1.0F), dir = player.method_5828(1.0F);
        double x = from.field_1352, y = from.field_1351, z = from.field_1350;
        double dx = dir.field_1352, dy = dir.field_1351, dz = dir.field_1350, range = 5.0;
        int bx = (int) Math.floor(x), by = (int) Math.floor(y), bz = (int) Math.floor(z);
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tdx = dx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx), tdy = dy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy), tdz = dz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = dx == 0 ? Double.MAX_VALUE : (sx > 0 ? bx + 1 - x : x - bx) * tdx;
        double ty = dy == 0 ? Double.MAX_VALUE : (sy > 0 ? by + 1 - y : y - by) * tdy;
        double tz = dz == 0 ? Double.MAX_VALUE : (sz > 0 ? bz + 1 - z : z - bz) * tdz;
        double t = 0;
        class_2350 side = class_2350.field_11036;
        // Every block not passed through counts as a full cube hit within a fixed 5-block range,
        // where the game raycasts each block's outline shape over the player's interaction range
        // and also checks entities.
        while (t <= range) {
            class_2338 pos = new class_2338(bx, by, bz);
            class_2680 state = world.method_8320(pos);
            if (!state.method_26215() && state.method_26204() != class_2246.field_10382 && state.method_26204() != class_2246.field_10164) {
                client.field_1765 = new class_3965(new class_243(x + dx * t, y + dy * t, z + dz * t), side, pos, t == 0);
                return;
            }
            if (tx <= ty && tx <= tz) {
                t = tx; tx += tdx; bx += sx;
                side = sx > 0 ? class_2350.field_11039 : class_2350.field_11034;
            } else if (ty <= tz) {
                t = ty; ty += tdy; by += sy;
                side = sy > 0 ? class_2350.field_11033 : class_2350.field_11036;
            } else {
                t = tz; tz += tdz; bz += sz;
                side = sz > 0 ? class_2350.field_11043 : class_2350.field_11035;
            }
        }
        class_243 end = new class_243(x + dx * range, y + dy * range, z + dz * range);
        client.field_1765 = class_3965.method_17778(end, class_2350.field_11036, class_2338.method_49637(end.field_1352, end.field_1351, end.field_1350));
    }

    /** One frame: sky and ground, world render events, the HUD (unless F1 hid it), then the open screen. */
    public static BufferedImage renderFrame() {
        int sw = WIDTH / SCALE, sh = HEIGHT / SCALE;
        BufferedImage image = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_RGB);
        class_332.DRAWN_TEXTS.clear();
        class_332 ctx = new class_332(client, image);
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        // The world shows only as flat sky above and ground below a horizon that the pitch shifts
        // (pitch 0 puts it at 180 of 360), not as the game's rendered scene.
        if (world != null && player != null) {
            double pitch = Math.toRadians(Math.max(-89, Math.min(89, player.method_36455())));
            int horizon = (int) Math.max(0, Math.min(sh, sh / 2.0 - Math.tan(pitch) * (sh / 2.0) / Math.tan(Math.toRadians(35))));
            class_2680 ground = world.method_8320(player.method_24515().method_10074());
            int groundColor = ground.method_26215() ? 0x5D8A3A : ground.method_26204().method_26403().field_16011;
            ctx.method_25294(0, 0, sw, horizon, 0xFF7BA4FF);
            ctx.method_25294(0, horizon, sw, sh, 0xFF000000 | groundColor);
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(worldRenderContext());
            if (!client.field_1690.field_1842) renderHud(ctx, player, sw, sh);
        } else {
            ctx.method_25294(0, 0, sw, sh, 0xFF202020);
        }
        if (client.field_1755 != null) client.field_1755.method_25394(ctx, (int) mouseX, (int) mouseY, 1.0F);
        frameMouseX = mouseX;
        frameMouseY = mouseY;
        ctx.drawDeferredTooltip();
        ctx.method_51452();
        return image;
    }

    private static WorldRenderContext worldRenderContext() {
        class_4587 matrices = new class_4587();
        class_4597 consumers = client.method_22940().method_23000();
        return new WorldRenderContext() {
            public class_4587 matrixStack() { return matrices; }

            public class_4184 camera() { return CAMERA; }

            public class_4597 consumers() { return consumers; }

            public class_9779 tickCounter() { return class_9779.field_51956; }
        };
    }

    // The vanilla HUD, plainly: crosshair, hotbar with the held items, the last chat lines; then Fabric's HUD callback.
    private static void renderHud(class_332 ctx, class_746 player, int sw, int sh) {
        ctx.method_25294(sw / 2 - 4, sh / 2, sw / 2 + 5, sh / 2 + 1, 0xFFFFFFFF);
        ctx.method_25294(sw / 2, sh / 2 - 4, sw / 2 + 1, sh / 2 + 5, 0xFFFFFFFF);
        int hx = sw / 2 - 91, hy = sh - 22;
        ctx.method_25294(hx, hy, hx + 182, hy + 22, 0xA0000000);
        int selected = player.method_31548().field_7545;
        for (int i = 0; i < 9; i++) {
            int sx = hx + 1 + i * 20;
            ctx.method_49601(sx, hy + 1, 20, 20, i == selected ? 0xFFFFFFFF : 0xFF808080);
            ctx.method_51427(player.method_31548().method_5438(i), sx + 2, hy + 3);
        }
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, class_9779.field_51956);
        List<class_2561> messages = player.messages;
        int n = Math.min(6, messages.size());
        for (int i = 0; i < n; i++) {
            String line = messages.get(messages.size() - 1 - i).getString();
            int y = hy - 12 - i * 9;
            ctx.method_25294(2, y - 1, 2 + Math.max(120, client.field_1772.method_1727(line) + 4), y + 8, 0x80000000);
            ctx.method_25303(client.field_1772, line, 4, y, 0xFFFFFF);
        }
    }

    /** Renders a frame and saves it as PNG under runDir/screenshots/ (F2 does the same). */
    public static File saveScreenshot() {
        BufferedImage image = renderFrame();
        File dir = new File(client.field_1697, "screenshots");
        dir.mkdirs();
        String base = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
        File file = new File(dir, base + ".png");
        for (int i = 1; file.exists(); i++) file = new File(dir, base + "_" + i + ".png");
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("Saved screenshot as " + file.getPath());
        return file;
    }

    /** Leaves the world: closes the screen, fires ClientPlayConnectionEvents.DISCONNECT, drops world and player. */
    public static void disconnect() {
        if (client.field_1687 == null) return;
        client.method_1507(null);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.field_1724 == null ? null : client.field_1724.field_3944, client);
        client.field_1687 = null;
        client.field_1724 = null;
        client.field_1761 = null;
        client.field_1765 = null;
    }
}
