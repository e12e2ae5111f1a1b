/*
 * Sets up the client side of the mod. At startup it registers seven key bindings, networking,
 * palettes, themes and layouts, then hooks the HUD, world-render, disconnect and end-of-tick
 * events. Each tick, ClientStudioSession runs first. Only when a world is loaded does it then fill
 * the color cache if empty, refresh hologram completion and the targeted voxel, and run two input
 * paths: binding toggles in handleKeyInputs, then raw GLFW polling in handleHologramDirectInput.
 * The raw path keeps pressedKeys and wasMiddleMouseDown across ticks so each physical press acts
 * once, and clears them whenever hologram input is blocked.
 */
package com.example.blockfinder.fabric;

import com.example.blockfinder.ClientStudioSession;
import com.example.blockfinder.ColorAnalyzer;
import com.example.blockfinder.KeyBindings;
import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.architect.ArchitectStudioScreen;
import com.example.blockfinder.architect.hologram.HologramHudOverlay;
import com.example.blockfinder.architect.hologram.HologramManager;
import com.example.blockfinder.architect.hologram.HologramRenderer;
import com.example.blockfinder.hud.HudPaletteOverlay;
import com.example.blockfinder.network.ModNetwork;
import com.example.blockfinder.screen.BlockFinderScreen;
import com.example.blockfinder.screen.LayoutManager;
import com.example.blockfinder.screen.ThemeManager;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3965;
import net.minecraft.class_4597;

import org.lwjgl.glfw.GLFW;

public class BlockFinderFabricClient implements ClientModInitializer {

    /**
     * GLFW key codes seen as held on their last poll; consumeKeyEdge adds a code on press and
     * removes it on release, so membership is what turns a held key into a single event.
     */
    private final Set<Integer> pressedKeys = new HashSet<>();
    /**
     * Middle-button state from the previous tick of handleHologramDirectInput, compared against
     * the current state to act only on the press transition.
     */
    private boolean wasMiddleMouseDown = false;

    @Override
    public void onInitializeClient() {
        // All seven bindings polled in handleKeyInputs are registered here, before any tick
        // callback below can fire.
        KeyBindingHelper.registerKeyBinding(KeyBindings.OPEN_GUI_KEY);
        KeyBindingHelper.registerKeyBinding(KeyBindings.EYEDROPPER_KEY);

        // Register the HUD toggle key
        KeyBindingHelper.registerKeyBinding(KeyBindings.TOGGLE_HUD_KEY);

        KeyBindingHelper.registerKeyBinding(KeyBindings.OPEN_ARCHITECT_KEY);
        KeyBindingHelper.registerKeyBinding(KeyBindings.TOGGLE_HOLOGRAM_KEY);
        KeyBindingHelper.registerKeyBinding(KeyBindings.CYCLE_HOLOGRAM_MODE_KEY);
        KeyBindingHelper.registerKeyBinding(KeyBindings.TRANSFORM_HOLOGRAM_KEY);

        // Runs once at startup, before the event callbacks are registered, so none of them can run
        // before these managers are initialised.
        ModNetwork.register();
        PaletteManager.loadPalettes();
        ThemeManager.init();
        LayoutManager.init();

        // Forwards every play-connection disconnect to ClientStudioSession.
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> ClientStudioSession.onWorldDisconnect()
        );


        // HUD overlays
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            class_310 mc = class_310.method_1551();

            // Check if the HUD is hidden (F1), or if there is no world
            if (mc.field_1690.field_1842 || mc.field_1687 == null) {
                // Neither overlay draws in this case.
                return; // Exit early if the HUD is hidden
            }

            int sw = mc.method_22683().method_4486();
            int sh = mc.method_22683().method_4502();

            // Both overlays get the same sw and sh; the palette overlay is drawn first, so the
            // hologram overlay draws over it where they overlap.
            HudPaletteOverlay.render(graphics, sw, sh);
            HologramHudOverlay.render(graphics, sw, sh);
        });

        // Render ghost blocks after translucent world geometry.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> {
            // Ghost blocks are drawn only while HologramManager reports active; otherwise this
            // hook does nothing each frame.
            if (HologramManager.isActive()) {
                HologramRenderer.renderHolograms(
                        context.matrixStack(),
                        context.camera().method_19326(),
                        (class_4597.class_4598) context.consumers(),
                        context.tickCounter().method_60637(false)
                );
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Called before the world check, so the session ticks even when no world is loaded.
            ClientStudioSession.onClientTick(mc);
            if (mc.field_1687 == null) return;

            // The cache is built on the first tick with a world and again on any later tick where
            // it is found empty.
            if (ColorAnalyzer.BLOCK_COLOR_CACHE.isEmpty()) {
                ColorAnalyzer.buildColorCache();
            }

            // World completion and the targeted voxel are refreshed before input handling, so
            // middle-click picking reads this tick's target.
            HologramManager.updateWorldCompletion(mc.field_1687, mc.field_1687.method_8510());
            HologramManager.updateTargetedVoxel(mc);
            // Binding toggles run before direct input, so switching transform mode on takes effect
            // for the arrow and edit keys in the same tick.
            handleKeyInputs(mc);
            handleHologramDirectInput(mc);
        });
    }

    /** Direct GLFW key-edge detection — not affected by Minecraft's keybind system. */
    private boolean consumeKeyEdge(long window, int key) {
        // Returns true only on the tick a key goes from up to down. Set.add returns false while
        // the code is already recorded, and a release removes it. Example: holding a key for three
        // polls gives true, false, false, and pressing it again gives true. In an else-if chain,
        // keys after the one that fires are not polled that tick, so a second key pressed at the
        // same moment still fires on a later tick.
        boolean isDown = GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
        if (isDown) return pressedKeys.add(key);
        pressedKeys.remove(key);
        return false;
    }

    private void handleHologramDirectInput(class_310 mc) {
        // Block all hologram input when a screen is open, there is no player, or holograms are inactive.
        if (mc.field_1755 != null || mc.field_1724 == null || !HologramManager.isActive()) {
            // Dropping edge state here means a key still held when input is next allowed counts as
            // a fresh press on that tick.
            pressedKeys.clear();
            wasMiddleMouseDown = false;
            return;
        }

        long window = mc.method_22683().method_4490();

        // Middle-click: pick the ghost block currently under the crosshair (works in both modes)
        boolean middleDown = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS;
        // Picks only on the press transition and only when a ghost block is targeted;
        // wasMiddleMouseDown is updated regardless, so holding the button never repeats the pick.
        if (middleDown && !wasMiddleMouseDown && HologramManager.getTargetedGhostBlock() != null) {
            HologramManager.tryPickGhostBlock(mc);
        }
        wasMiddleMouseDown = middleDown;

        // Shift+PageUp / Shift+PageDown: cycle which project the crosshair/picker targets.
        // Works regardless of transform mode.
        boolean shiftDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT)  == GLFW.GLFW_PRESS
                         || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
        // Checked before the transform-mode gate. With Shift held, a PageUp or PageDown edge
        // cycles projects and returns, so it never also nudges Y. With Shift held but neither key
        // newly pressed, control falls through to the transform controls.
        if (shiftDown) {
            if (consumeKeyEdge(window, GLFW.GLFW_KEY_PAGE_UP)) { HologramManager.cycleFocusedProject(-1); return; }
            if (consumeKeyEdge(window, GLFW.GLFW_KEY_PAGE_DOWN)) { HologramManager.cycleFocusedProject(1); return; }
        }

        // All remaining transform controls require transform mode
        if (!HologramManager.isTransformMode()) return;

        // ── Relative to facing: Arrow Up / Down ───────────────────────────────────
        if (consumeKeyEdge(window, GLFW.GLFW_KEY_UP)) {
            // nudgeRelative gets the player's method_5735 value plus two offsets: Up (1, 0), Down
            // (-1, 0), Left (0, -1), Right (0, 1).
            HologramManager.nudgeRelative(mc.field_1724.method_5735(), 1, 0);
            // Each nudge is paired with this same method_5783 call, differing only in its last
            // argument per key: 1.6 up, 1.4 down, 1.5 left and right, 1.8 PageUp, 1.2 PageDown.
            mc.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.35f, 1.6f);
        } else if (consumeKeyEdge(window, GLFW.GLFW_KEY_DOWN)) {
            HologramManager.nudgeRelative(mc.field_1724.method_5735(), -1, 0);
            mc.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.35f, 1.4f);

        // ── Relative to facing: Arrow Left / Right ────────────────────────────────
        } else if (consumeKeyEdge(window, GLFW.GLFW_KEY_LEFT)) {
            HologramManager.nudgeRelative(mc.field_1724.method_5735(), 0, -1);
            mc.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.35f, 1.5f);
        } else if (consumeKeyEdge(window, GLFW.GLFW_KEY_RIGHT)) {
            HologramManager.nudgeRelative(mc.field_1724.method_5735(), 0, 1);
            mc.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.35f, 1.5f);

        // ── Y (Vertical): PageUp / PageDown ───────────────────────────────────────
        } else if (consumeKeyEdge(window, GLFW.GLFW_KEY_PAGE_UP)) {
            // Vertical moves go through nudgeY with +1 or -1, independent of the player's
            // method_5735 value.
            HologramManager.nudgeY(1);
            mc.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.35f, 1.8f);
        } else if (consumeKeyEdge(window, GLFW.GLFW_KEY_PAGE_DOWN)) {
            HologramManager.nudgeY(-1);
            mc.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.35f, 1.2f);

        // ── Rotate: R ─────────────────────────────────────────────────────────────
        } else if (consumeKeyEdge(window, GLFW.GLFW_KEY_R)) {
            HologramManager.rotateHologram();
            mc.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.5f, 1.8f);
            // Rotation degrees are read after rotateHologram, so the message shows the new value.
            mc.field_1724.method_7353(
                    class_2561.method_43469("architect.hud.msg_facing", HologramManager.getRotationDeg()), true);

        // ── Snap: N — snap anchor to crosshair ────────────────────────────────────
        } else if (consumeKeyEdge(window, GLFW.GLFW_KEY_N)) {
            HologramManager.snapToLook(mc);
            mc.field_1724.method_5783(class_3417.field_14709, 0.5f, 1.8f);
            // The anchor is read after snapToLook, so the message reports the snapped position.
            mc.field_1724.method_7353(
                    class_2561.method_43469("architect.hud.msg_snapped", HologramManager.getAnchorPos().method_23854()), true);

        // ── Confirm / Place: Enter / Numpad Enter ─────────────────────────────────
        } else if (consumeKeyEdge(window, GLFW.GLFW_KEY_ENTER) ||
                   consumeKeyEdge(window, GLFW.GLFW_KEY_KP_ENTER)) {
            // Enter is polled first; Numpad Enter is only polled on a tick where Enter has no new
            // press.
            HologramManager.confirmPlacement(mc);

        // ── Cancel: Backspace or Escape ───────────────────────────────────────────
        } else if (consumeKeyEdge(window, GLFW.GLFW_KEY_BACKSPACE) ||
                   consumeKeyEdge(window, GLFW.GLFW_KEY_ESCAPE)) {
            // Backspace and Escape both lead to cancelPlacement.
            HologramManager.cancelPlacement(mc);
        }
    }

    private void handleKeyInputs(class_310 mc) {
        // Open standard palette GUI
        if (KeyBindings.OPEN_GUI_KEY.method_1436()) {
            // Each binding is checked in its own if rather than an else-if chain, so several
            // bindings can act in the same tick.
            mc.method_1507(new BlockFinderScreen());
        }

        // Open Architect Studio GUI
        if (KeyBindings.OPEN_ARCHITECT_KEY.method_1436()) {
            mc.method_1507(new ArchitectStudioScreen());
        }

        // Eyedropper: pick the block the crosshair is looking at
        if (KeyBindings.EYEDROPPER_KEY.method_1436()) {
            // The pick runs only when a hit result exists, its type is
            // class_239.class_240.field_1332 and a world is loaded; otherwise the key does
            // nothing.
            if (mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1332 && mc.field_1687 != null) {
                class_3965 blockHit = (class_3965) mc.field_1765;
                class_2248 block = mc.field_1687.method_8320(blockHit.method_17777()).method_26204();
                // A block equal to class_2246.field_10124 sets no override and opens no screen.
                if (block != class_2246.field_10124) {
                    // The static override is set before the screen is constructed and opened.
                    BlockFinderScreen.targetBlockOverride = block;
                    if (mc.field_1724 != null) {
                        mc.field_1724.method_43496(
                                class_2561.method_43469("gui.blockfinder.eyedropper_picked", block.method_9518()));
                    }
                    // The screen opens even when there is no player to receive the message.
                    mc.method_1507(new BlockFinderScreen());
                }
            }
        }

        // Toggle the HUD Palette Overlay on/off
        if (KeyBindings.TOGGLE_HUD_KEY.method_1436()) {
            HudPaletteOverlay.enabled = !HudPaletteOverlay.enabled; // Switches true/false

            if (mc.field_1724 != null) {
                // Reads the flag after flipping it, so the message names the new state.
                String stateKey = HudPaletteOverlay.enabled ? "gui.blockfinder.hud_enabled" : "gui.blockfinder.hud_disabled";
                mc.field_1724.method_43496(class_2561.method_43471(stateKey));
            }
        }

        // Toggle architect holograms on/off
        if (KeyBindings.TOGGLE_HOLOGRAM_KEY.method_1436()) {
            HologramManager.toggleActive();
            if (mc.field_1724 != null) {
                // isActive is queried after toggleActive, so the message reflects the post-toggle
                // state.
                boolean active = HologramManager.isActive();
                mc.field_1724.method_43496(
                        class_2561.method_43471(
                                active ? "architect.key.hologram_on" : "architect.key.hologram_off")
                );
            }
        }

        // Cycle hologram render mode
        if (KeyBindings.CYCLE_HOLOGRAM_MODE_KEY.method_1436()) {
            HologramManager.toggleDisplayMode();
            if (mc.field_1724 != null) {
                // The label comes from the display mode after the toggle.
                String mode = HologramManager.getDisplayMode().getLabel();
                mc.field_1724.method_43496(
                        class_2561.method_43469("architect.key.hologram_mode", mode)
                );
            }
        }

        // Toggle transform mode (when active)
        if (KeyBindings.TRANSFORM_HOLOGRAM_KEY.method_1436() && HologramManager.isActive()) {
            // Reached only while holograms are active. The new value gates every control after the
            // Shift block in handleHologramDirectInput, on this same tick.
            boolean newMode = !HologramManager.isTransformMode();
            HologramManager.setTransformMode(newMode);
            if (mc.field_1724 != null) {
                mc.field_1724.method_43496(
                        class_2561.method_43471(
                                newMode ? "architect.key.transform_on" : "architect.key.transform_off"
                        )
                );
            }
        }
    }
}
