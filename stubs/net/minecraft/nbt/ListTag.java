// Stand-in for Minecraft's ListTag: only what this mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type. */
public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag tag) {
        if (!list.isEmpty() && list.get(0).getId() != tag.getId()) return false;
        return list.add(tag);
    }

    public Tag get(int i) { return list.get(i); }

    public int size() { return list.size(); }

    /** The type of the elements, 0 while empty. */
    public byte getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public boolean equals(Object o) { return o instanceof ListTag t && t.list.equals(list); }

    @Override
    public int hashCode() { return list.hashCode(); }

    @Override
    public String toString() { return list.toString(); }
}
