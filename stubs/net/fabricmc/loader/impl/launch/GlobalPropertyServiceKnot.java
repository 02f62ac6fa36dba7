// Stand-in for Fabric Loader's Mixin global property service: a plain map.
package net.fabricmc.loader.impl.launch;

import java.util.HashMap;
import java.util.Map;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

@SuppressWarnings("unchecked")
public final class GlobalPropertyServiceKnot implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {}

    private final Map<IPropertyKey, Object> properties = new HashMap<>();

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public synchronized <T> T getProperty(IPropertyKey key) { return (T) properties.get(key); }
    @Override public synchronized void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }

    @Override
    public synchronized <T> T getProperty(IPropertyKey key, T def) {
        return (T) properties.getOrDefault(key, def);
    }

    @Override
    public synchronized String getPropertyString(IPropertyKey key, String def) {
        Object value = properties.get(key);
        return value != null ? value.toString() : def;
    }
}
