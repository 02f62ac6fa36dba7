// Stand-in for Fabric Loader's KnotClassLoader: child-first over the class path, each class woven by Mixin once per JVM.
package net.fabricmc.loader.impl.launch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

public final class KnotClassLoader extends URLClassLoader {
    private static final String[] SHARED = {"java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.",
            "net.fabricmc.loader.impl.launch."};
    private static final byte[] NONE = {};
    private static final Map<String, byte[]> WOVEN = new HashMap<>();

    KnotClassLoader(ClassLoader parent) throws IOException {
        super(classPath(parent), parent);
    }

    private static URL[] classPath(ClassLoader parent) throws IOException {
        if (parent instanceof URLClassLoader u) return u.getURLs(); // mvn exec:java: the project is not on java.class.path
        String[] paths = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++) urls[i] = new File(paths[i]).toURI().toURL();
        return urls;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] b = shared(name) ? NONE : woven(name);
                c = b != NONE ? defineClass(name, b, 0, b.length) : getParent().loadClass(name);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static boolean shared(String name) {
        for (String prefix : SHARED) if (name.startsWith(prefix)) return true;
        return false;
    }

    private byte[] woven(String name) throws ClassNotFoundException {
        synchronized (WOVEN) {
            byte[] b = WOVEN.get(name);
            if (b == null) {
                URL url = findResource(name.replace('.', '/') + ".class");
                try (InputStream in = url == null ? null : url.openStream()) {
                    b = Knot.transformer.transformClassBytes(name, name, in == null ? null : in.readAllBytes());
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                WOVEN.put(name, b = b == null ? NONE : b);
            }
            return b;
        }
    }
}
