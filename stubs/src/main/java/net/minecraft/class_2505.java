// Stand-in for Minecraft's NbtSizeTracker (class_2505); the game supplies the real one.
package net.minecraft;

public class class_2505 {
    private final long maxBytes;
    private final int maxDepth;
    private long allocatedBytes;
    private int depth;

    public class_2505(long maxBytes, int maxDepth) { this.maxBytes = maxBytes; this.maxDepth = maxDepth; }

    public static class_2505 method_53898() { return new class_2505(Long.MAX_VALUE, 512); }

    /**
     * Going over either limit throws a plain RuntimeException here, unlike the game, which throws
     * its own NBT size-validation subclass.
     */
    public void method_48004(long bytes) {
        if (allocatedBytes + bytes > maxBytes) throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + allocatedBytes + " + " + bytes + " bytes where max allowed: " + maxBytes);
        allocatedBytes += bytes;
    }

    public void method_53900() {
        if (depth >= maxDepth) throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > " + maxDepth);
        depth++;
    }

    public void method_53901() { depth--; }
}
