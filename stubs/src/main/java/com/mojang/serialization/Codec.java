/* Stand-in for DataFixerUpper's Codec: turns a value into a saved tag value (Integer, String,
 * CompoundTag, List) and back. Only what this project and the stand-in game call. */
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Object encode(A value);

    A decode(Object tag);

    Codec<Integer> INT = of(v -> v, t -> ((Number) t).intValue());

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object tag) {
                return decoder.apply(tag);
            }
        };
    }
}
