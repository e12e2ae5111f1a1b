/*
 * Server-side entry point whose only startup work is registering ModNetwork's server receiver.
 */
package com.example.blockfinder.fabric;

import com.example.blockfinder.network.ModNetwork;

import net.fabricmc.api.ModInitializer;

public class BlockFinderFabricMain implements ModInitializer {
    @Override
    public void onInitialize() {
        // Register networking for server side
        ModNetwork.registerServerReceiver();
    }
}
