/*
 * Generates a grid of blocks, wallHeight rows by wallWidth columns, from a palette weighted by
 * WorldEditExporter, in one of three patterns chosen by the static mode. All settings live in
 * public static fields. The setters for size, seed and mode drop the cached grid, while the view
 * type plays no part in generation and leaves it alone. generateWall returns the previous grid
 * when seed, size, mode, deduplicated palette and weights all match; otherwise it builds a new
 * grid deterministically from the seed and stores it through cacheResult.
 */
package com.example.blockfinder.simulator;

import com.example.blockfinder.ColorAnalyzer;
import com.example.blockfinder.WorldEditExporter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.class_2248;

public class WallSimulator {
    public enum WallPatternMode {
        NOISE("gui.blockfinder.wall.mode.noise"),
        GRADIENT("gui.blockfinder.wall.mode.gradient"),
        RANDOM("gui.blockfinder.wall.mode.random");

        public final String translationKey;

        WallPatternMode(String translationKey) {
            this.translationKey = translationKey;
        }
    }

    public enum ViewType {
        DIORAMA_3D("gui.blockfinder.wall.view.3d"),
        FLAT_2D("gui.blockfinder.wall.view.2d");

        public final String translationKey;

        ViewType(String translationKey) {
            this.translationKey = translationKey;
        }
    }

    public static WallPatternMode currentMode = WallPatternMode.NOISE;
    public static ViewType currentViewType = ViewType.DIORAMA_3D;
    /**
     * setDimensions keeps wallWidth and wallHeight in 1..48, and gridSize is the larger of the
     * two. Assigning these fields directly skips the clamp, though generateWall's cache key still
     * compares width and height.
     */
    public static int wallWidth = 8;
    public static int wallHeight = 8;
    public static int gridSize = 8;
    public static long seed = 1234567L;

    /**
     * This is the cache key for the last generated grid; cachedGrid also serves as the validity
     * flag, so invalidateCache only needs to null it.
     */
    private static class_2248[][] cachedGrid = null;
    private static long cachedSeed = Long.MIN_VALUE;
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;
    private static WallPatternMode cachedMode = null;
    private static List<class_2248> cachedPalette = null;
    private static int[] cachedWeights = null;

    public static void invalidateCache() { cachedGrid = null; }

    public static void setDimensions(int w, int h) {
        // For example, setDimensions(0, 60) gives a 1 x 48 wall and a gridSize of 48.
        wallWidth = Math.max(1, Math.min(48, w));
        wallHeight = Math.max(1, Math.min(48, h));
        gridSize = Math.max(wallWidth, wallHeight);
        invalidateCache();
    }

    /**
     * The new seed comes from an unseeded Random, so shuffles cannot be repeated, but the wall
     * built from any given seed can.
     */
    public static void shuffle() { seed = new Random().nextLong(); invalidateCache(); }

    public static void cycleMode() {
        WallPatternMode[] modes = WallPatternMode.values();
        // The mode wraps in declaration order: NOISE, GRADIENT, RANDOM, then back to NOISE.
        currentMode = modes[(currentMode.ordinal() + 1) % modes.length];
        invalidateCache();
    }

    public static void cycleViewType() {
        // The view type is not part of the grid cache key, so the cache is kept.
        currentViewType = (currentViewType == ViewType.DIORAMA_3D) ? ViewType.FLAT_2D : ViewType.DIORAMA_3D;
    }

    public static void cyclePresetSize() {
        // The cycle runs 8x8, 16x16, 15x32, 24x12; any size outside this list restarts at 8x8.
        if (wallWidth == 8 && wallHeight == 8) setDimensions(16, 16);
        else if (wallWidth == 16 && wallHeight == 16) setDimensions(15, 32);
        else if (wallWidth == 15 && wallHeight == 32) setDimensions(24, 12);
        else setDimensions(8, 8);
    }

    public static class_2248[][] generateWall(List<class_2248> palette) {
        // Build a deduplicated list of the non-null palette blocks
        List<class_2248> valid = new ArrayList<>();
        // Blocks keep their order of first appearance, so the same blocks in a different order
        // count as a different palette for the cache and can give a different wall.
        if (palette != null) {
            for (class_2248 b : palette) {
                if (b != null && !valid.contains(b)) valid.add(b);
            }
        }

        if (valid.isEmpty()) {
            // An empty palette gives an all-null grid, which the renderers show as empty cells;
            // this result is not cached.
            return new class_2248[wallHeight][wallWidth];
        }

        int count = valid.size();
        int[] currentWeights = new int[count];
        int totalWeight = 0;
        for (int i = 0; i < count; i++) {
            int w = WorldEditExporter.getWeight(valid.get(i));
            currentWeights[i] = w;
            totalWeight += w;
        }
        // If the weights sum to zero or less, count is used so that nextInt gets a positive bound.
        // With all weights zero, r never drops below zero in RANDOM or NOISE, so every pick falls
        // back to the first block.
        if (totalWeight <= 0) totalWeight = count;

        // The check comes after the weights are read because they are part of the key. On a hit
        // the same array object is returned, so a caller's changes to it show up in later calls.
        if (cachedGrid != null && cachedSeed == seed && cachedWidth == wallWidth && cachedHeight == wallHeight
                && cachedMode == currentMode && valid.equals(cachedPalette) && Arrays.equals(currentWeights, cachedWeights)) {
            return cachedGrid;
        }

        class_2248[][] grid = new class_2248[wallHeight][wallWidth];

        // A single block needs no pattern, so every cell gets it.
        if (count == 1) {
            for (int y = 0; y < wallHeight; y++) {
                for (int x = 0; x < wallWidth; x++) {
                    grid[y][x] = valid.get(0);
                }
            }
            cacheResult(grid, valid, currentWeights);
            return grid;
        }

        switch (currentMode) {
            case GRADIENT: {
                List<class_2248> sorted = new ArrayList<>(valid);
                sorted.sort((b1, b2) -> {
                    Color c1 = ColorAnalyzer.BLOCK_COLOR_CACHE.get(b1);
                    Color c2 = ColorAnalyzer.BLOCK_COLOR_CACHE.get(b2);
                    if (c1 != null && c2 != null) {
                        float[] hsb1 = Color.RGBtoHSB(c1.getRed(), c1.getGreen(), c1.getBlue(), null);
                        float[] hsb2 = Color.RGBtoHSB(c2.getRed(), c2.getGreen(), c2.getBlue(), null);
                        return Float.compare(hsb1[2], hsb2[2]); // Sort darkest to lightest
                    }
                    return Boolean.compare(c1 == null, c2 == null); // Blocks without a colour go last
                });

                // Thresholds are cumulative weight fractions in sorted order: weights 1 and 3
                // (total 4) give 0.25 and 1.0, so values up to 0.25 pick the darker block.
                float[] thresholds = new float[sorted.size()];
                float running = 0f;
                for (int i = 0; i < sorted.size(); i++) {
                    float fraction = (float) WorldEditExporter.getWeight(sorted.get(i)) / totalWeight;
                    running += fraction;
                    thresholds[i] = running;
                }
                thresholds[sorted.size() - 1] = 1.0f; // Last threshold covers the whole remaining range

                Random jitterRng = new Random(seed);
                for (int y = 0; y < wallHeight; y++) {
                    float progress = 1.0f - ((float) y / Math.max(1, wallHeight - 1)); // Top is 1.0 (lightest), Bottom is 0.0 (darkest)
                    for (int x = 0; x < wallWidth; x++) {
                        // Jitter stays within ±0.125 and the sum is clamped to 0..0.999, which
                        // blurs the boundaries between bands. The first block whose threshold is
                        // at least val is chosen; a wall one row high divides by 1 and gets a
                        // progress of 1.
                        float jitter = (jitterRng.nextFloat() - 0.5f) * 0.25f;
                        float val = Math.max(0.0f, Math.min(0.999f, progress + jitter));

                        class_2248 chosen = sorted.get(sorted.size() - 1);
                        for (int i = 0; i < sorted.size(); i++) {
                            if (val <= thresholds[i]) {
                                chosen = sorted.get(i);
                                break;
                            }
                        }
                        grid[y][x] = chosen;
                    }
                }
                break;
            }
            case RANDOM: {
                Random rng = new Random(seed);
                for (int y = 0; y < wallHeight; y++) {
                    for (int x = 0; x < wallWidth; x++) {
                        // Weighted pick: with weights 2, 1, 1 (total 4), an r of 0 or 1 picks the
                        // first block, 2 the second and 3 the third.
                        int r = rng.nextInt(totalWeight);
                        class_2248 chosen = valid.get(0);
                        for (int i = 0; i < count; i++) {
                            r -= currentWeights[i];
                            if (r < 0) {
                                chosen = valid.get(i);
                                break;
                            }
                        }
                        grid[y][x] = chosen;
                    }
                }
                break;
            }
            case NOISE:
            default: {
                // Voronoi clusters: random seed points, each with a weighted random block
                Random cellRng = new Random(seed);
                // An 8x8 wall with 3 blocks gets max(12, 64/5 = 12) = 12 seeds, and a 48x48 wall
                // gets 460. The fill below costs width x height x numSeeds distance checks.
                int numSeeds = Math.max(count * 4, wallWidth * wallHeight / 5); // Scale clusters by wall size
                float[] seedX = new float[numSeeds];
                float[] seedY = new float[numSeeds];
                class_2248[] seedBlock = new class_2248[numSeeds];

                for (int i = 0; i < numSeeds; i++) {
                    // Each seed draws two coordinates and then a block from one seeded Random in a
                    // fixed order, so the same seed and inputs always give the same layout.
                    seedX[i] = cellRng.nextFloat() * wallWidth;
                    seedY[i] = cellRng.nextFloat() * wallHeight;

                    int r = cellRng.nextInt(totalWeight);
                    class_2248 chosen = valid.get(0);
                    for (int j = 0; j < count; j++) {
                        r -= currentWeights[j];
                        if (r < 0) { chosen = valid.get(j); break; }
                    }
                    seedBlock[i] = chosen;
                }

                // Fill each cell with the block of its closest Voronoi seed
                for (int y = 0; y < wallHeight; y++) {
                    for (int x = 0; x < wallWidth; x++) {
                        float minDistSq = Float.MAX_VALUE;
                        class_2248 closest = valid.get(0);
                        for (int i = 0; i < numSeeds; i++) {
                            // Distance is measured from the cell centre; because the comparison is
                            // strict, the earlier seed wins a tie.
                            float dx = x + 0.5f - seedX[i];
                            float dy = y + 0.5f - seedY[i];
                            float distSq = dx * dx + dy * dy;
                            if (distSq < minDistSq) {
                                minDistSq = distSq;
                                closest = seedBlock[i];
                            }
                        }
                        grid[y][x] = closest;
                    }
                }
                break;
            }
        }
        cacheResult(grid, valid, currentWeights);
        return grid;
    }

    private static void cacheResult(class_2248[][] grid, List<class_2248> valid, int[] weights) {
        cachedGrid = grid;
        cachedSeed = seed;
        cachedWidth = wallWidth;
        cachedHeight = wallHeight;
        cachedMode = currentMode;
        // The palette is copied, while the weights array is stored as it is, since this call
        // created it fresh.
        cachedPalette = new ArrayList<>(valid);
        cachedWeights = weights;
    }
}
