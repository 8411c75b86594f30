// Stand-in for NeoForge's Dist: only what this mod calls.
package net.neoforged.api.distmarker;

/** The side code runs on: a game client or a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
