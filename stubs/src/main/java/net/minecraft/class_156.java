// Stand-in for Minecraft's Util (class_156); the game supplies the real one.
package net.minecraft;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_156 {
    /** Files the game was asked to open in the system's file browser (nothing is launched). */
    public static final List<File> opened = new CopyOnWriteArrayList<>();

    public static class_158 method_668() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (os.contains("win")) return class_158.field_1133;
        if (os.contains("mac")) return class_158.field_1137;
        if (os.contains("solaris") || os.contains("sunos")) return class_158.field_1134;
        if (os.contains("linux") || os.contains("unix")) return class_158.field_1135;
        return class_158.field_1132;
    }

    // Util.OperatingSystem
    public enum class_158 {
        field_1135,
        field_1134,
        field_1133,
        field_1137,
        field_1132;

        public void method_672(File file) { opened.add(file); }
    }
}
