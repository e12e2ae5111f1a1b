// Stand-in for Minecraft's PressableWidget (class_4264); the game supplies the real one.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Flat stand-in for the button sprite: border, face, centred label.
        int x = method_46426(), y = method_46427(), w = field_22758, h = field_22759;
        int face = !field_22763 ? 0xFF3A3A3A : method_25367() ? 0xFF7A7AB0 : 0xFF6F6F6F;
        context.method_25294(x, y, x + w, y + h, method_25367() && field_22763 ? 0xFFFFFFFF : 0xFF000000);
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, face);
        method_48589(context, class_310.method_1551().field_1772, field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }

    public void method_48589(class_332 context, class_327 textRenderer, int color) {
        int x = method_46426(), y = method_46427();
        context.method_44379(x + 2, y, x + field_22758 - 2, y + field_22759);
        context.method_27534(textRenderer, method_25369(), x + field_22758 / 2, y + (field_22759 - 8) / 2, color);
        context.method_44380();
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !field_22764) return false;
        // The game's PressableWidget also plays the click sound before onPress here; this stub
        // presses silently.
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            method_25306();
            return true;
        }
        return false;
    }

    @Override
    protected void method_47399(class_6382 builder) {}
}
