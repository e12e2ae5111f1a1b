// Stand-in for Minecraft's Text (class_2561); the game supplies the real one.
package net.minecraft;

import java.util.List;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String string) { return new class_5250(string, null, null); }
    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args == null ? new Object[0] : args.clone()); }
    static class_5250 method_43473() { return method_43470(""); }

    List<class_2561> method_10855();
    class_5250 method_27661();

    default class_2583 method_10866() { return class_2583.field_24360; }
    /**
     * This yields the plain string with the empty style, so per-part styles are lost, unlike the
     * game's version, which keeps them.
     */
    default class_5481 method_30937() { return class_5481.method_30747(getString(), class_2583.field_24360); }
}
