// Stand-in for Minecraft's RegistryEntry (class_6880): a registered value and its key.
package net.minecraft;

import java.util.Optional;

public final class class_6880<T> {
    private final class_5321<T> key;
    private final T value;

    public class_6880(String id, T value) { this.key = new class_5321<>(class_2960.method_60654(id)); this.value = value; }

    public T value() { return value; }

    public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
}
