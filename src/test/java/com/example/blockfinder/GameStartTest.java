package com.example.blockfinder;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.blockfinder.network.BuildPlacementPacket;
import com.example.blockfinder.screen.BlockFinderScreen;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Both checks rely on the single start in StartedGame, so a missing main or client entrypoint
 * fails here rather than in a feature test.
 */
class GameStartTest extends StartedGame {

    @Test
    void bothInitializersOfFabricModJsonRun() {
        // main + client entrypoints: the build-placement receiver is registered on the integrated server
        assertTrue(ClientPlayNetworking.canSend(BuildPlacementPacket.TYPE));
        // client entrypoint: the key bindings are live, the Palette Studio key opens its screen
        press(GLFW.GLFW_KEY_B);
        // press lets a tick pass first, so the screen that B opens is already the current one.
        assertInstanceOf(BlockFinderScreen.class, mc.field_1755);
    }
}
