/*
 * Keeps the undo and redo stacks of the voxel canvas, each capped in size. Every VoxelAction holds
 * parallel lists of cell positions with their before and after states. undo writes the before
 * states into the VoxelVolume in reverse order and moves the action to the redo stack. redo writes
 * the after states in forward order and moves it back. Pushing a new action empties the redo
 * stack.
 */
package com.example.blockfinder.architect.history;

import com.example.blockfinder.architect.model.VoxelVolume;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_2680;

/**
 * Undo/redo stack of the 3D Architect. Actions are recorded after (or right before) they are applied;
 * undo writes the "before" states back, redo the "after" states.
 */
public class HistoryManager {
    /**
     * When the undo stack grows past this size, the oldest actions are dropped from the bottom.
     */
    private static final int MAX_HISTORY = 100;

    private final Deque<VoxelAction> undoStack = new ArrayDeque<>();
    private final Deque<VoxelAction> redoStack = new ArrayDeque<>();

    public static class VoxelAction {
        public final String label;
        private final List<int[]> positions = new ArrayList<>();
        private final List<class_2680> before = new ArrayList<>();
        private final List<class_2680> after = new ArrayList<>();

        public VoxelAction(String label) {
            this.label = label;
        }

        /**
         * The three lists stay aligned by index, and undo and redo rely on that alignment.
         */
        public void addDelta(int x, int y, int z, class_2680 beforeState, class_2680 afterState) {
            positions.add(new int[]{x, y, z});
            before.add(beforeState);
            after.add(afterState);
        }

        public boolean isEmpty() {
            return positions.isEmpty();
        }
    }

    public void pushAction(VoxelAction action) {
        // Empty or null actions are ignored, so they neither take up history nor clear the redo
        // stack.
        if (action == null || action.isEmpty()) return;
        undoStack.push(action);
        while (undoStack.size() > MAX_HISTORY) {
            undoStack.removeLast();
        }
        // Redo entries describe states from before the new change, so replaying them could
        // overwrite it.
        redoStack.clear();
    }

    public boolean undo(VoxelVolume volume) {
        if (undoStack.isEmpty()) return false;
        VoxelAction action = undoStack.pop();
        // Reverse order, so a cell changed twice ends on its earliest state
        for (int i = action.positions.size() - 1; i >= 0; i--) {
            int[] p = action.positions.get(i);
            volume.setBlock(p[0], p[1], p[2], action.before.get(i));
        }
        redoStack.push(action);
        return true;
    }

    public boolean redo(VoxelVolume volume) {
        if (redoStack.isEmpty()) return false;
        VoxelAction action = redoStack.pop();
        // Forward order makes a cell that was changed twice end on its latest after state.
        for (int i = 0; i < action.positions.size(); i++) {
            int[] p = action.positions.get(i);
            volume.setBlock(p[0], p[1], p[2], action.after.get(i));
        }
        undoStack.push(action);
        return true;
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }
}
