// Stand-in for Minecraft's CameraType: first or third person.
package net.minecraft.client;

/**
 * Minecraft also has THIRD_PERSON_FRONT, which this stub leaves out.
 */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK
}
