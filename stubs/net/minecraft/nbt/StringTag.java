// Stand-in for Minecraft's StringTag: only what this mod calls.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }

    public String getAsString() { return value; }

    @Override
    public byte getId() { return TAG_STRING; }
}
