package dev.pririvan.skyrimkillcam;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Knot;

/** Plays a player's lines in the stand-in host, the mod loaded and its mixins woven as Fabric does. */
public final class Game {
    /**
     * Relative, so it resolves against the directory the tests run in; every test class that
     * touches the config shares this one file.
     */
    public static final Path CONFIG = Path.of("config", "skyrimkillcam.json");
    /** Every qualifying shot plays a killcam. */
    public static final String ALWAYS = "{\"configVersion\": 2, \"chance\": 1.0, \"chanceSneaking\": 1.0}";
    /** A full draw at a weak zombie 20 blocks ahead. */
    public static final String[] BOW_KILL = {"mob zombie 0.5 64 20.5 4", "give bow", "use 25", "release"};

    private Game() {}

    /** Plays the lines from a fresh start, with {@code config} as the file on disk (null: no file). */
    public static String play(String config, String... lines) throws Exception {
        // The folder is made first so writing cannot fail on a fresh start; null deletes a file an
        // earlier test left.
        Files.createDirectories(CONFIG.getParent());
        if (config == null) Files.deleteIfExists(CONFIG);
        else Files.writeString(CONFIG, config);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Auto-flush keeps every printed line in the buffer before it is read back.
        Knot.play(new StringReader(String.join("\n", lines)), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    public static String[] with(String[] first, String... more) {
        String[] all = java.util.Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    /** The number of the first frame whose printed line holds {@code part}, or -1. */
    public static int frame(String out, String part) {
        for (String line : out.split("\n")) {
            // A frame line is an optional indent, its number, then " rate="; the number comes from
            // the first such line holding the part.
            if (line.matches("\\s*\\d+ rate=.*") && line.contains(part)) return Integer.parseInt(line.trim().split(" ")[0]);
        }
        return -1;
    }

    /** What was printed after the line {@code > marker}. */
    public static String after(String out, String marker) {
        // Skips "> ", the marker and its newline: for "wait 60" that is 2 + 7 + 1 = 10 characters
        // past the match.
        return out.substring(out.indexOf("> " + marker + "\n") + 3 + marker.length());
    }

    /** The last printed frame line. */
    public static String lastFrame(String out) {
        // Stays empty when no frame line was printed.
        String last = "";
        for (String line : out.split("\n")) if (line.matches("\\s*\\d+ rate=.*")) last = line;
        return last;
    }
}
