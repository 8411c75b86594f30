// Stand-in for NeoForge's ModConfig: only what this mod calls.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}

    /** Which config file a spec belongs to. */
    public enum Type {
        COMMON
    }
}
