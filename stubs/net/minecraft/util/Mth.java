// Stand-in for Minecraft's Mth: the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    public static int floor(double v) { return (int) Math.floor(v); }

    /** The angle folded into -180..180 degrees. */
    public static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
}
