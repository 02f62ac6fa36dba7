// Stand-in for Minecraft's Options: the key bindings and the camera type.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("forward"), keyDown = new KeyMapping("back");
    public final KeyMapping keyLeft = new KeyMapping("left"), keyRight = new KeyMapping("right");
    public final KeyMapping keyJump = new KeyMapping("jump"), keySprint = new KeyMapping("sprint");
    public final KeyMapping keyShift = new KeyMapping("sneak"), keyUse = new KeyMapping("use");
    /**
     * Only these eight bindings, unlike Minecraft, whose array holds every key mapping.
     */
    public final KeyMapping[] keyMappings = {keyUp, keyDown, keyLeft, keyRight, keyJump, keySprint, keyShift, keyUse};
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType type) { cameraType = type; }
}
