// Stand-in for Minecraft's MatrixStack (class_4587); the game supplies the real one.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> field_20898 = new ArrayDeque<>();

    public class_4587() {
        field_20898.add(new class_4665(new Matrix4f()));
    }

    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }

    public void method_46416(float x, float y, float z) { field_20898.getLast().positionMatrix.translate(x, y, z); }

    public void method_22905(float x, float y, float z) { field_20898.getLast().positionMatrix.scale(x, y, z); }

    public void method_22907(Quaternionf quaternion) { field_20898.getLast().positionMatrix.rotate(quaternion); }

    public void method_22903() { field_20898.addLast(new class_4665(new Matrix4f(field_20898.getLast().positionMatrix))); }

    public void method_22909() { field_20898.removeLast(); }

    public class_4587.class_4665 method_23760() { return field_20898.getLast(); }

    public void method_34426() { field_20898.getLast().positionMatrix.identity(); }

    public static final class class_4665 {
        /**
         * Only the position matrix is kept; the game's entries also hold a normal matrix that
         * scaling, rotating and resetting update.
         */
        final Matrix4f positionMatrix;

        class_4665(Matrix4f positionMatrix) { this.positionMatrix = positionMatrix; }

        public Matrix4f method_23761() { return positionMatrix; }
    }
}
