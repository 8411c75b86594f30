// Stand-in for Minecraft's ItemStack: only what this mod calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.ResolvableProfile;

/** A count of one item with its data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /** Item id, count and head profile; an empty stack is a count of 0. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            StreamCodec.of(ItemStack::encode, ItemStack::decode);

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Only components set on this stack are found, unlike Minecraft, where a component that is not
     * set falls back to the item's default components.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** {id, count, components} with the persistent components (the head's profile). */
    public Tag save(HolderLookup.Provider registries) {
        // An empty stack is saved here as air with count 0, unlike Minecraft, where saving an
        // empty stack throws IllegalStateException.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag comps = new CompoundTag();
        components.forEach((type, value) -> {
            if (type.isPersistent()) comps.put(type.id(), type.save(value));
        });
        if (!comps.getAllKeys().isEmpty()) tag.put("components", comps);
        return tag;
    }

    /** The stack {@link #save} wrote, or EMPTY for an empty tag or an unknown item. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = itemById(tag.getString("id"));
        if (item == null) return EMPTY;
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag comps = tag.getCompound("components");
        for (DataComponentType<?> type : DataComponents.PERSISTENT) {
            if (comps.contains(type.id())) stack.components.put(type, type.load(comps.get(type.id())));
        }
        return stack;
    }

    @Nullable
    private static Item itemById(String id) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) return null;
        Item item = BuiltInRegistries.ITEM.getValue(key);
        return item == Items.AIR ? null : item;
    }

    /**
     * This writes the count as a fixed four-byte int and, of all components, only the head
     * profile, unlike Minecraft, whose codec writes a VarInt count and the stack's whole component
     * patch.
     */
    private static void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
        buf.writeInt(stack.getCount());
        if (stack.isEmpty()) return;
        ByteBufCodecs.STRING_UTF8.encode(buf, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        ResolvableProfile profile = stack.get(DataComponents.PROFILE);
        buf.writeBoolean(profile != null);
        if (profile == null) return;
        writeOptional(buf, profile.name().orElse(null));
        writeOptional(buf, profile.id().map(UUID::toString).orElse(null));
    }

    private static ItemStack decode(RegistryFriendlyByteBuf buf) {
        int count = buf.readInt();
        if (count <= 0) return EMPTY;
        Item item = itemById(ByteBufCodecs.STRING_UTF8.decode(buf));
        ItemStack stack = item != null ? new ItemStack(item, count) : EMPTY;
        if (buf.readBoolean()) {
            Optional<String> name = Optional.ofNullable(readOptional(buf));
            Optional<UUID> id = Optional.ofNullable(readOptional(buf)).map(UUID::fromString);
            stack.set(DataComponents.PROFILE, new ResolvableProfile(name, id));
        }
        return stack;
    }

    private static void writeOptional(ByteBuf buf, @Nullable String s) {
        buf.writeBoolean(s != null);
        if (s != null) ByteBufCodecs.STRING_UTF8.encode(buf, s);
    }

    @Nullable
    private static String readOptional(ByteBuf buf) {
        return buf.readBoolean() ? ByteBufCodecs.STRING_UTF8.decode(buf) : null;
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
