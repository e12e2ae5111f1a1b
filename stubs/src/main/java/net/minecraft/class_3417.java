// Stand-in for Minecraft's SoundEvents (class_3417); the game supplies the real one.
package net.minecraft;

public class class_3417 {
    public static final class_6880.class_6883<class_3414> field_15015 = reference("ui.button.click");
    public static final class_3414 field_15008 = of("entity.villager.no");
    public static final class_3414 field_14709 = of("entity.player.levelup");
    public static final class_3414 field_14611 = of("block.dispenser.dispense");
    public static final class_3414 field_15197 = of("entity.item.pickup");
    public static final class_3414 field_15195 = of("ui.toast.challenge_complete");
    public static final class_3414 field_14574 = of("block.stone.place");

    /**
     * The events built here are not registered, whereas the game's SoundEvents registers each one
     * in the sound event registry.
     */
    private static class_3414 of(String id) { return class_3414.method_47908(class_2960.method_60656(id)); }

    private static class_6880.class_6883<class_3414> reference(String id) {
        class_2960 key = class_2960.method_60656(id);
        return new class_6880.class_6883<>(class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("sound_event")), key), class_3414.method_47908(key));
    }
}
