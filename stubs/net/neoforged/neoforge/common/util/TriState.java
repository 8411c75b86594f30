// Stand-in for NeoForge's TriState: only what this mod calls.
package net.neoforged.neoforge.common.util;

/** No, or leave it to the default (nothing here says yes). */
public enum TriState {
    DEFAULT,
    FALSE
}
