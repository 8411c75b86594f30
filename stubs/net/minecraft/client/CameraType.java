// Stand-in for Minecraft's CameraType: only what this mod calls.
package net.minecraft.client;

/** The view the player sees the world from. */
public enum CameraType { FIRST_PERSON, THIRD_PERSON_BACK }
