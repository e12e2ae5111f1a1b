package com.example.blockfinder;

import com.example.blockfinder.architect.ArchitectStudioScreen;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the game once per test class (each class runs in its own JVM) through Main's setup, so the mod is wired
 * exactly as fabric.mod.json wires it, then acts as a player: keys, typed text, clicks on what the screen shows.
 */
public abstract class StartedGame {
    protected static class_310 mc;
    protected static File runDir;

    /**
     * Runs once per class. A subclass can hide it with its own static startGame to prepare runDir
     * before setup.
     */
    @BeforeAll
    static void startGame() throws Exception {
        // A fresh temp directory per class keeps files saved by one class away from the next.
        runDir = Files.createTempDirectory("bps-run").toFile();
        mc = Main.setup(runDir);
        Main.tick();
    }

    protected static MinecraftServer server() { return Main.server(); }

    /** The 3D Architect's canvas (a static of the screen, kept for the session). */
    protected static VoxelVolume architectCanvas() throws Exception {
        // Read with a null target, so the field must stay static; renaming it breaks this at run
        // time, not at compile time.
        Field f = ArchitectStudioScreen.class.getDeclaredField("volume");
        f.setAccessible(true);
        return (VoxelVolume) f.get(null);
    }

    /** Presses and releases a key (GLFW key code), then lets one tick pass. */
    protected static void press(int key) { press(key, 0); }

    protected static void press(int key, int mods) {
        Main.keyPress(key, 0, mods);
        Main.keyRelease(key, 0, mods);
        Main.tick();
    }

    protected static void type(String text) { Main.typeText(text); }

    /** The widget of the open screen whose label reads exactly {@code label}. */
    protected static class_339 widget(String label) {
        for (class_364 e : mc.field_1755.method_25396()) {
            // Exact label match; the first matching element in the screen's order wins.
            if (e instanceof class_339 w && w.field_22764 && w.method_25369().getString().equals(label)) return w;
        }
        throw new AssertionError("no widget labelled '" + label + "' in " + labels());
    }

    /** Renders a frame and clicks the centre of the last place where exactly {@code label} was drawn. */
    protected static void click(String label) { click(label, 0, 0); }

    protected static void click(String label, int button, int mods) {
        class_332.DrawnText t = find(label);
        // Aims half the text width in and 4 pixels below its top: text at x=100, y=50, width 30 is
        // clicked at (115, 54).
        Main.mouseClick(t.x() + t.width() / 2, t.y() + 4, button, mods);
        Main.tick();
    }

    protected static class_332.DrawnText find(String label) {
        // A frame is drawn first so DRAWN_TEXTS reflects the current screen. The loop keeps the
        // last match, so among duplicate labels the one drawn last is clicked.
        Main.renderFrame();
        class_332.DrawnText hit = null;
        for (class_332.DrawnText t : class_332.DRAWN_TEXTS) if (t.text().equals(label)) hit = t;
        if (hit == null) throw new AssertionError("'" + label + "' is not on screen: " + labels());
        return hit;
    }

    protected static boolean shows(String text) {
        Main.renderFrame();
        // Unlike find, a substring is enough here.
        return class_332.DRAWN_TEXTS.stream().anyMatch(t -> t.text().contains(text));
    }

    protected static List<String> labels() {
        List<String> out = new ArrayList<>();
        for (class_332.DrawnText t : class_332.DRAWN_TEXTS) out.add(t.text());
        return out;
    }

    protected static void clickAt(double x, double y, int button) {
        Main.mouseClick(x, y, button);
        Main.tick();
    }

    protected static String tr(String key, Object... args) { return class_1074.method_4662(key, args); }

    protected static String clipboard() { return mc.field_1774.method_1460(); }

    protected static List<String> chat() {
        List<String> out = new ArrayList<>();
        for (class_2561 t : mc.field_1724.messages) out.add(t.getString());
        return out;
    }

    protected static String lastChat() {
        List<String> c = chat();
        // An empty chat gives "" instead of an exception, so assertions report a value.
        return c.isEmpty() ? "" : c.get(c.size() - 1);
    }
}
