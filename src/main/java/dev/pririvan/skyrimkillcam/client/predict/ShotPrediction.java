package dev.pririvan.skyrimkillcam.client.predict;

/**
 * The outcome of a simulated shot: whether and which entity it hits, after how many ticks, at
 * what speed, and whether the hit is predicted to be lethal.
 */
public record ShotPrediction(boolean hit, int targetId, int flightTicks, double impactSpeed, boolean lethal) {

    /**
     * One shared instance for every miss; target id -1 with zero ticks and zero speed.
     */
    private static final ShotPrediction MISS = new ShotPrediction(false, -1, 0, 0d, false);

    public static ShotPrediction miss() {
        return MISS;
    }
}
