// Stand-in for Minecraft's Options: only what this mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** The player's settings. */
public class Options {
    /** The key mappings the game listens to (filled by RegisterKeyMappingsEvent). */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }

    /** Text backgrounds are left to the caller (the "chat only" setting): its opacity applies. */
    public float getBackgroundOpacity(float opacity) { return opacity; }
}
