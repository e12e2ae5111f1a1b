// Stand-in for Fabric Loader's ClientModInitializer; the game supplies the real one.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
