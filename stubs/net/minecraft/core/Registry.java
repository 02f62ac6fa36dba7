// Stand-in for Minecraft's Registry: holders by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<ResourceKey<T>, Holder<T>> entries = new HashMap<>();

    public Holder<T> register(ResourceKey<T> key, T value) {
        Holder<T> holder = Holder.direct(value);
        // A repeated key replaces its holder here; Minecraft throws on duplicates.
        entries.put(key, holder);
        return holder;
    }

    public Holder<T> getOrThrow(ResourceKey<T> key) {
        Holder<T> holder = entries.get(key);
        if (holder == null) throw new IllegalStateException("Missing key in registry: " + key.location());
        return holder;
    }
}
