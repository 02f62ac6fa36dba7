// Stand-in for Minecraft's OptionInstance: one setting on an options screen, a slider or a toggle.
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final String caption;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String caption, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
                          ValueSet<T> values, T initial, Consumer<T> onValueUpdate) {
        this.caption = caption; this.toString = toString; this.values = values;
        this.value = initial; this.onValueUpdate = onValueUpdate;
    }

    public static <T> TooltipSupplier<T> noTooltip() { return value -> null; }

    public static OptionInstance<Boolean> createBoolean(String caption, boolean initial, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(caption, noTooltip(), (c, v) -> Component.literal(c.getString() + ": " + (v ? "ON" : "OFF")),
                v -> v, initial, onValueUpdate);
    }

    public String caption() { return caption; }

    public T get() { return value; }

    public void set(T newValue) {
        // Here an out-of-range int is clamped and the callback runs even for an unchanged value;
        // Minecraft swaps in the initial value and skips unchanged ones.
        value = values.validate(newValue);
        onValueUpdate.accept(value);
    }

    @Override
    public String toString() { return toString.toString(Component.literal(caption), value).getString(); }

    public interface TooltipSupplier<T> {
        Component apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
        T validate(T value);
    }

    public record IntRange(int minInclusive, int maxInclusive) implements ValueSet<Integer> {
        @Override
        public Integer validate(Integer v) { return Math.max(minInclusive, Math.min(maxInclusive, v)); }
    }
}
