package com.example.blockfinder.jei;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Recipe/usage lookups in JEI, a soft dependency: JEI types live only in BlockFinderJeiPlugin,
 * which JEI itself loads (entrypoint "jei_mod_plugin") and which hands over the runtime here.
 */
public class JeiIntegrationHelper {

    // JEI's IJeiRuntime while a world is open, else null (kept as Object so this class loads without JEI)
    static Object runtime = null;

    public static void showRecipe(class_2248 block) {
        show(block, false);
    }

    public static void showUsage(class_2248 block) {
        show(block, true);
    }

    private static void show(class_2248 block, boolean usage) {
        if (block == null || block.method_8389() == class_1802.field_8162) return;
        if (runtime == null) {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) mc.field_1724.method_43496(class_2561.method_43471("gui.blockfinder.jei_missing"));
            return;
        }
        BlockFinderJeiPlugin.show(runtime, new class_1799(block), usage);
    }
}
