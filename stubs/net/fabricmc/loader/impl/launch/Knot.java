// Stand-in for Fabric Loader's launcher (Knot): weaves the mod's mixins with real Mixin, runs the game in a KnotClassLoader.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Knot {
    static IMixinTransformer transformer;

    /** Plays the player's lines from the file named by args[0], or standard input, printing to System.out. */
    public static void main(String[] args) throws Exception {
        try (Reader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0])) : new InputStreamReader(System.in)) {
            play(in, System.out);
        }
    }

    /** One fresh game: a new KnotClassLoader, then net.minecraft.client.main.Main.run(in, out) inside it. */
    public static void play(Reader in, PrintStream out) throws Exception {
        bootstrap();
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        // Each game gets a fresh class loader, unlike Fabric's Knot, which launches the game once
        // per process.
        try (KnotClassLoader loader = new KnotClassLoader(Knot.class.getClassLoader())) {
            thread.setContextClassLoader(loader);
            Method run = loader.loadClass("net.minecraft.client.main.Main").getMethod("run", Reader.class, PrintStream.class);
            run.invoke(null, in, out);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception x) throw x;
            if (e.getCause() instanceof Error x) throw x;
            throw e;
        } finally {
            thread.setContextClassLoader(old);
        }
    }

    private static synchronized void bootstrap() throws Exception {
        if (transformer != null) return;
        MixinBootstrap.init();
        InputStream json = Objects.requireNonNull(Knot.class.getResourceAsStream("/fabric.mod.json"), "no fabric.mod.json");
        try (Reader r = new InputStreamReader(json, StandardCharsets.UTF_8)) {
            JsonElement mixins = JsonParser.parseReader(r).getAsJsonObject().get("mixins");
            if (mixins != null) {
                // Mixin configs come only from this one fabric.mod.json; Fabric Loader collects
                // them from every loaded mod.
                for (JsonElement e : mixins.getAsJsonArray()) {
                    Mixins.addConfiguration(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true); // package-private; without DEFAULT nothing is applied
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((MixinServiceKnot) MixinService.getService()).createTransformer();
    }
}
