// Stand-in for Minecraft's PlayerInventory (class_1661); the game supplies the real one.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 implements class_1263 {
    public static final int field_30638 = 36;
    public static final int field_30641 = 9;
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    public final List<class_1799> field_7548 = new ArrayList<>(Collections.nCopies(4, class_1799.field_8037));
    public final List<class_1799> field_7544 = new ArrayList<>(Collections.nCopies(1, class_1799.field_8037));
    public int field_7545;
    public final class_1657 field_7546;

    public class_1661(class_1657 player) { this.field_7546 = player; }

    private List<class_1799> list(int slot) { return slot < 36 ? field_7547 : slot < 40 ? field_7548 : field_7544; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override public int method_5439() { return 41; }
    @Override public class_1799 method_5438(int slot) { return slot < 0 || slot >= 41 ? class_1799.field_8037 : list(slot).get(index(slot)); }
    @Override public void method_5447(int slot, class_1799 stack) { list(slot).set(index(slot), stack == null ? class_1799.field_8037 : stack); }
    @Override public boolean method_5442() {
        for (int i = 0; i < 41; i++) if (!method_5438(i).method_7960()) return false;
        return true;
    }

    /**
     * With no empty hotbar slot this falls straight back to the selected slot; the game first
     * tries a hotbar slot holding an unenchanted item.
     */
    public int method_7386() {
        for (int i = 0; i < 9; i++) {
            int j = (field_7545 + i) % 9;
            if (field_7547.get(j).method_7960()) return j;
        }
        return field_7545;
    }

    // swapSlotWithHotbar (pick block from the main inventory)
    public void method_7365(int slot) {
        field_7545 = method_7386();
        class_1799 held = field_7547.get(field_7545);
        field_7547.set(field_7545, field_7547.get(slot));
        field_7547.set(slot, held);
    }
}
