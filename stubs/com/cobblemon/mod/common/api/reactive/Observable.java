// Stand-in for Cobblemon's Observable: subscribers, called in order on each event.
package com.cobblemon.mod.common.api.reactive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Observable<T> {
    private final List<Consumer<T>> subscribers = new ArrayList<>();

    public void subscribe(Consumer<T> handler) { subscribers.add(handler); }

    public void emit(T event) { for (Consumer<T> s : new ArrayList<>(subscribers)) s.accept(event); }
}
