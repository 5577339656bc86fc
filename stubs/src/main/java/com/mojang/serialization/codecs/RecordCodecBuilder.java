// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a MapCodec for a record from up to four field codecs (decoding only).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> decoder;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> decoder) {
        this.getter = getter;
        this.decoder = decoder;
    }

    // One field of O: the getter that reads it (kept, unused while encoding is absent) and the codec that decodes it.
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> decoder) {
        return new RecordCodecBuilder<>(getter, decoder);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.decoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    /**
     * Only groups of one to four fields are offered here; the real Instance goes up to sixteen.
     */
    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> b1) { return new P1<>(b1); }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2) { return new P2<>(b1, b2); }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2,
                RecordCodecBuilder<O, T3> b3) {
            return new P3<>(b1, b2, b3);
        }

        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2,
                RecordCodecBuilder<O, T3> b3, RecordCodecBuilder<O, T4> b4) {
            return new P4<>(b1, b2, b3, b4);
        }
    }

    // Each product decodes its fields in order from the same map and stops at the first error.
    public record P1<O, T1>(RecordCodecBuilder<O, T1> b1) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<T1, R> f) {
            return new RecordCodecBuilder<>(null, new MapCodec<R>() {
                @Override public <T> DataResult<R> decode(DynamicOps<T> ops, T in) { return b1.decoder.decode(ops, in).map(f); }
            });
        }
    }

    /**
     * When both fields fail, the real builder still decodes the second and joins the two messages
     * with "; ". Here only the first field's message is kept.
     */
    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, BiFunction<T1, T2, R> f) {
            return new RecordCodecBuilder<>(null, new MapCodec<R>() {
                @Override public <T> DataResult<R> decode(DynamicOps<T> ops, T in) {
                    return b1.decoder.decode(ops, in).flatMap(v1 -> b2.decoder.decode(ops, in).map(v2 -> f.apply(v1, v2)));
                }
            });
        }
    }

    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2, RecordCodecBuilder<O, T3> b3) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function3<T1, T2, T3, R> f) {
            return new RecordCodecBuilder<>(null, new MapCodec<R>() {
                @Override public <T> DataResult<R> decode(DynamicOps<T> ops, T in) {
                    return b1.decoder.decode(ops, in).flatMap(v1 -> b2.decoder.decode(ops, in)
                            .flatMap(v2 -> b3.decoder.decode(ops, in).map(v3 -> f.apply(v1, v2, v3))));
                }
            });
        }
    }

    public record P4<O, T1, T2, T3, T4>(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2, RecordCodecBuilder<O, T3> b3,
            RecordCodecBuilder<O, T4> b4) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function4<T1, T2, T3, T4, R> f) {
            return new RecordCodecBuilder<>(null, new MapCodec<R>() {
                @Override public <T> DataResult<R> decode(DynamicOps<T> ops, T in) {
                    return b1.decoder.decode(ops, in).flatMap(v1 -> b2.decoder.decode(ops, in)
                            .flatMap(v2 -> b3.decoder.decode(ops, in)
                            .flatMap(v3 -> b4.decoder.decode(ops, in).map(v4 -> f.apply(v1, v2, v3, v4)))));
                }
            });
        }
    }
}
