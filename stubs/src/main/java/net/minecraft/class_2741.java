// Stand-in for Minecraft's Properties (class_2741); the game supplies the real one.
package net.minecraft;

public class class_2741 {
    public static final class_2746 field_12484 = class_2746.method_11825("powered");
    public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
    public static final class_2746 field_12537 = class_2746.method_11825("open");
    public static final class_2746 field_12528 = class_2746.method_11825("occupied");
    public static final class_2746 field_12548 = class_2746.method_11825("lit");
    public static final class_2746 field_12512 = class_2746.method_11825("snowy");
    public static final class_2746 field_12514 = class_2746.method_11825("persistent");
    public static final class_2746 field_16561 = class_2746.method_11825("hanging");
    public static final class_2754<class_2350.class_2351> field_12529 = class_2754.method_11849("axis", class_2350.class_2351.class, class_2350.class_2351.field_11048, class_2350.class_2351.field_11051);
    public static final class_2754<class_2350.class_2351> field_12496 = class_2754.method_11850("axis", class_2350.class_2351.class);
    public static final class_2753 field_12525 = class_2753.method_35305("facing");
    public static final class_2753 field_12545 = class_2753.method_11844("facing", d -> d != class_2350.field_11036);
    public static final class_2753 field_12481 = class_2753.method_11845("facing", class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039);
    public static final class_2754<class_2738> field_12555 = class_2754.method_11850("face", class_2738.class);
    public static final class_2754<class_2742> field_12483 = class_2754.method_11850("part", class_2742.class);
    public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);
    public static final class_2754<class_2750> field_12520 = class_2754.method_11850("hinge", class_2750.class);
    public static final class_2754<class_2760> field_12518 = class_2754.method_11850("half", class_2760.class);
    public static final class_2754<class_2778> field_12503 = class_2754.method_11850("shape", class_2778.class);
    public static final class_2754<class_2771> field_12485 = class_2754.method_11850("type", class_2771.class);
    public static final class_2758 field_12532 = class_2758.method_11867("rotation", 0, 15);
}
