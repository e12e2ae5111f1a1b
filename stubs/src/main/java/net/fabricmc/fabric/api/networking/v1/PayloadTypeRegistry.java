// Stand-in for Fabric API's PayloadTypeRegistry; the game supplies the real one.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface PayloadTypeRegistry<B extends ByteBuf> {
    <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);

    static PayloadTypeRegistry<class_9129> playC2S() { return Impl.PLAY_C2S; }

    /** The stand-in's registry: payload id -> codec. */
    final class Impl<B extends ByteBuf> implements PayloadTypeRegistry<B> {
        static final Impl<class_9129> PLAY_C2S = new Impl<>();
        private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new ConcurrentHashMap<>();

        @Override
        public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
            if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Packet type " + id + " is already registered!");
            return new class_8710.class_9155<B, T>(id, (class_9139<B, T>) codec);
        }

        /**
         * An unregistered id gives null here; Fabric's public PayloadTypeRegistry interface offers
         * no such lookup.
         */
        @SuppressWarnings("unchecked")
        public <T extends class_8710> class_9139<? super B, T> codec(class_8710.class_9154<T> id) { return (class_9139<? super B, T>) codecs.get(id); }
    }
}
