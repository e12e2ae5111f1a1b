/*
 * Checks that palettes and a blacklist written to the config file before the game starts are
 * loaded again. The file mixes known ids with unknown and malformed ones, and the test reads the
 * result through the Palette Studio screen.
 */
package com.example.blockfinder;

import static com.example.blockfinder.screen.PaletteStudioTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Palettes and blacklist saved by an earlier game are back after a start. */
class PaletteStudioRestartTest extends StartedGame {

    /**
     * Has the same signature as StartedGame.startGame, so in JUnit 5 it hides that one, and the
     * file exists before Main.setup runs.
     */
    @BeforeAll
    static void startGame() throws Exception {
        runDir = Files.createTempDirectory("bps-run").toFile();
        Path config = Files.createDirectories(runDir.toPath().resolve("config"));
        // Only "minecraft:stone", "minecraft:granite", "minecraft:dirt" and "minecraft:oak_planks"
        // are known ids. The rest must be dropped.
        Files.writeString(config.resolve("blockfinder_palettes.json"), "{\"savedPalettes\": {\"Old\": [\"minecraft:stone\", "
                + "\"minecraft:no_such_block\", \"Not An Id\", \"minecraft:granite\"], \"Second\": [\"minecraft:dirt\"]},"
                + " \"blacklist\": [\"minecraft:oak_planks\", \"bogus:thing\"]}");
        mc = Main.setup(runDir);
        Main.tick();
    }

    @Test
    void savedPalettesAndBlacklistComeBackFromTheFile() {
        press(GLFW.GLFW_KEY_B);
        List<String> s = suggestions();
        assertEquals(36, s.size());
        // Oak planks are blacklisted, so they are absent from the suggestions.
        assertFalse(s.contains("Oak Planks"));
        click(tr("gui.blockfinder.tab.filters"));
        // The count is 1 because only oak planks survive from the two blacklist entries.
        assertTrue(onScreen(tr("gui.blockfinder.filter.clear_blacklist", 1)));
        click(tr("gui.blockfinder.tab.saved"));
        assertTrue(onScreen("Old") && onScreen("Second"));
        onCard("Old", tr("gui.blockfinder.edit"));
        // Stone and Granite, in file order: the unknown and malformed entries are gone.
        assertEquals(List.of("Stone", "Granite"), strip());
    }
}
