// Stand-in for Minecraft's CameraType: only what this mod calls.
package net.minecraft.client;

/** The view the player sees the world from. */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    /** The next view, as the perspective key (F5) steps through them. */
    public CameraType cycle() { return values()[(ordinal() + 1) % values().length]; }
}
