// Stand-in for Minecraft's VertexConsumerProvider (class_4597); the game supplies the real one.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        private final class_287 sink = new class_287();

        class_4598() {}

        @Override
        public class_4588 getBuffer(class_1921 layer) { return sink; }

        public void method_22993() {}

        public void method_22994(class_1921 layer) {}
    }
}
