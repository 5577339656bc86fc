// Stand-in for DataFixerUpper's DataResult: either a decoded value or a lazily built error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    public record Error(String message) {}

    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    /**
     * Unlike the real DataResult, an error here can carry no partial result, so map and flatMap on
     * an error have nothing to pass along.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<Error> error() { return isError() ? Optional.of(new Error(error.get())) : Optional.empty(); }

    public boolean isSuccess() { return error == null; }

    public boolean isError() { return error != null; }

    public R getOrThrow() {
        if (isError()) throw new IllegalStateException(error.get());
        return value;
    }

    public <R2> DataResult<R2> map(Function<? super R, ? extends R2> f) {
        return isSuccess() ? success(f.apply(value)) : error(error);
    }

    public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) {
        return isSuccess() ? f.apply(value) : error(error);
    }
}
