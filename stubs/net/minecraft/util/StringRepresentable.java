// Stand-in for Minecraft's StringRepresentable: only what this mod calls.
package net.minecraft.util;

/** A value with a stable name used when saving (e.g. a block state property value). */
public interface StringRepresentable {
    String getSerializedName();
}
