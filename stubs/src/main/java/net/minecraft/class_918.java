// Stand-in for Minecraft's ItemRenderer (class_918); the game supplies the real one.
package net.minecraft;

// Models are flat placeholders; rendering into the world or GUI is done by DrawContext.drawItem alone.
public class class_918 {
    class_918() {}

    public class_1087 method_4019(class_1799 stack, class_1937 world, class_1309 entity, int seed) {
        class_1058 sprite = new class_1058(class_332.itemColor(stack));
        return () -> sprite;
    }

    public void method_23179(class_1799 stack, class_811 renderMode, boolean leftHanded, class_4587 matrices,
                             class_4597 vertexConsumers, int light, int overlay, class_1087 model) {}
}
