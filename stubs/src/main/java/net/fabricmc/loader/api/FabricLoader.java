// Stand-in for Fabric Loader's FabricLoader; the game supplies the real one.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.minecraft.client.main.Main;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Main.LOADER;
    }

    boolean isModLoaded(String id);

    Path getGameDir();

    default Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}
