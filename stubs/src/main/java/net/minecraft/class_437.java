// Stand-in for Minecraft's Screen (class_437); the game supplies the real one.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.main.Main;

// The game's AbstractParentElement/ParentElement behaviour is folded in here.
public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    private final List<class_364> field_22786 = new ArrayList<>();
    private final List<class_4068> field_33816 = new ArrayList<>();
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25395(null);
        method_25426();
    }

    protected void method_25426() {}

    public void method_25393() {}

    public void method_25432() {}

    public boolean method_25421() { return true; }

    public boolean method_25422() { return true; }

    public void method_25419() { field_22787.method_1507(null); }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T drawableElement) {
        field_33816.add(drawableElement);
        field_22786.add(drawableElement);
        return drawableElement;
    }

    protected void method_37067() {
        field_22786.clear();
        field_33816.clear();
    }

    public List<? extends class_364> method_25396() { return field_22786; }

    public void method_25395(class_364 element) {
        if (focused != null) focused.method_25365(false);
        if (element != null) element.method_25365(true);
        this.focused = element;
    }

    public void method_25398(boolean dragging) { this.dragging = dragging; }

    public Optional<class_364> method_19355(double mouseX, double mouseY) {
        for (class_364 e : field_22786) if (e.method_25405(mouseX, mouseY)) return Optional.of(e);
        return Optional.empty();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 d : new ArrayList<>(field_33816)) d.method_25394(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // In-world darkening, as renderInGameBackground.
        context.method_25294(0, 0, field_22789, field_22790, 0xC8101010);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 e : new ArrayList<>(field_22786)) {
            if (e.method_25402(mouseX, mouseY, button)) {
                method_25395(e);
                if (button == 0) method_25398(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.method_25406(mouseX, mouseY, button);
        }
        return method_19355(mouseX, mouseY).filter(e -> e.method_25406(mouseX, mouseY, button)).isPresent();
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && dragging && button == 0 && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return method_19355(mouseX, mouseY).filter(e -> e.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)).isPresent();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only Escape is handled before the focused element gets the key; the game's Screen also
        // moves focus with Tab and the arrow keys, which this stub does not do.
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    @Override
    public void method_25365(boolean focused) {}

    @Override
    public boolean method_25370() { return focused != null; }

    // Modifier state: held modifier keys plus the modifiers of the event being handled (see Main).
    public static boolean method_25441() { return (Main.modifiers() & (class_310.field_1703 ? 8 : 2)) != 0; }

    public static boolean method_25442() { return (Main.modifiers() & 1) != 0; }

    public static boolean method_25443() { return (Main.modifiers() & 4) != 0; }
}
