// Stand-in for Minecraft's ClickableWidget (class_339); the game supplies the real one.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021, class_6379 {
    protected int field_22758;
    protected int field_22759;
    private final int x;
    private final int y;
    private class_2561 message;
    protected boolean field_22762;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private boolean focused;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public int method_25364() { return field_22759; }

    public int method_25368() { return field_22758; }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!this.field_22764) return;
        this.field_22762 = context.method_58135(mouseX, mouseY) && mouseX >= x && mouseY >= y
                && mouseX < x + field_22758 && mouseY < y + field_22759;
        this.method_48579(context, mouseX, mouseY, delta);
        if (tooltip != null && field_22762) {
            context.deferTooltip(tooltip.method_47405(class_310.method_1551()), mouseX, mouseY);
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected abstract void method_47399(class_6382 builder);

    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }

    public void method_25355(class_2561 message) { this.message = message; }

    public class_2561 method_25369() { return message; }

    public boolean method_25367() { return field_22762 || focused; }

    public void method_25348(double mouseX, double mouseY) {}

    public void method_25357(double mouseX, double mouseY) {}

    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {}

    protected boolean method_25351(int button) { return button == 0; }

    protected boolean method_25361(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The game's ClickableWidget also plays the button click sound before onClick; this stub
        // stays silent.
        if (field_22763 && field_22764 && method_25351(button) && method_25361(mouseX, mouseY)) {
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (method_25351(button)) {
            method_25357(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (method_25351(button)) {
            method_25349(mouseX, mouseY, deltaX, deltaY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return method_25361(mouseX, mouseY);
    }

    @Override
    public void method_25365(boolean focused) { this.focused = focused; }

    @Override
    public boolean method_25370() { return focused; }
}
