// Stand-in for Architectury's Event: listeners registered in order, called together through the invoker.
package dev.architectury.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** The invoker is made once from the live listener list, so it calls every listener registered so far. */
    public Event(Function<List<T>, T> invokerFactory) { this.invoker = invokerFactory.apply(listeners); }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }
}
