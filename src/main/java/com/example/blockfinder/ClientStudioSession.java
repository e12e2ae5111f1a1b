package com.example.blockfinder;

import com.example.blockfinder.architect.hologram.HologramManager;
import com.example.blockfinder.screen.BlockFinderScreen;

import net.minecraft.class_310;

/** World-bound client state: dropped when the player leaves a world. */
public class ClientStudioSession {

    private static boolean inWorld = false;

    public static void onClientTick(class_310 mc) {
        boolean hasWorld = mc != null && mc.field_1687 != null;
        // Leaving a world without a disconnect event still ends the session
        if (inWorld && !hasWorld) onWorldDisconnect();
        inWorld = hasWorld;
    }

    public static void onWorldDisconnect() {
        inWorld = false;
        // Projections are anchored in the world that was left
        HologramManager.clearAllProjects();
        BlockFinderScreen.targetBlockOverride = null;
    }
}
