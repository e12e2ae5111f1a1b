// Stand-in for Fabric Loader's ModInitializer; the game supplies the real one.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
