// Stand-in for Minecraft's DataComponents: only what this mod calls.
package net.minecraft.core.component;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.WrittenBookContent;

public final class DataComponents {
    /** Heads are the stacks blocks store, so the profile is saved. */
    public static final DataComponentType<ResolvableProfile> PROFILE =
            new DataComponentType<>("minecraft:profile", DataComponents::saveProfile, DataComponents::loadProfile);
    /** Armour and books stay in inventories, which are never saved here. */
    public static final DataComponentType<DyedItemColor> DYED_COLOR =
            new DataComponentType<>("minecraft:dyed_color", null, null);
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT =
            new DataComponentType<>("minecraft:written_book_content", null, null);

    public static final List<DataComponentType<?>> PERSISTENT = List.of(PROFILE);

    private DataComponents() {}

    private static Tag saveProfile(ResolvableProfile p) {
        CompoundTag tag = new CompoundTag();
        // Only the name and id are written, while the game's profile component also saves skin
        // properties.
        p.name().ifPresent(n -> tag.putString("name", n));
        p.id().ifPresent(u -> tag.put("id", new net.minecraft.nbt.IntArrayTag(new int[]{
                (int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(),
                (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()})));
        return tag;
    }

    private static ResolvableProfile loadProfile(Tag t) {
        CompoundTag tag = t instanceof CompoundTag c ? c : new CompoundTag();
        int[] a = tag.getIntArray("id");
        // An id array of any other length loads as no id here, while the game's decoder reports an
        // error.
        Optional<UUID> id = a.length == 4
                ? Optional.of(new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL))
                : Optional.empty();
        return new ResolvableProfile(tag.contains("name") ? Optional.of(tag.getString("name")) : Optional.empty(), id);
    }
}
