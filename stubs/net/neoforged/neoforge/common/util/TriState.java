// Stand-in for NeoForge's TriState: only what this mod calls.
package net.neoforged.neoforge.common.util;

/** Yes, no, or leave it to the default. */
public enum TriState {
    TRUE,
    DEFAULT,
    FALSE
}
