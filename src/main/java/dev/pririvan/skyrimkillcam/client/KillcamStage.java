package dev.pririvan.skyrimkillcam.client;

/** Phases of one killcam. */
public enum KillcamStage {
    IDLE,
    DRAW,
    ARMED,
    FLIGHT,
    IMPACT,
    OUTRO
}
