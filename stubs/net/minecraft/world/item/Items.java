// Stand-in for Minecraft's Items: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names; BuiltInRegistries gives them their ids. */
public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item PLAYER_HEAD = new BlockItem(Blocks.PLAYER_HEAD, new Item.Properties());
    public static final Item LEATHER_CHESTPLATE = new Item(new Item.Properties());
    public static final Item LEATHER_LEGGINGS = new Item(new Item.Properties());
    public static final Item LEATHER_BOOTS = new Item(new Item.Properties());
    public static final Item WRITABLE_BOOK = new Item(new Item.Properties());
    public static final Item WRITTEN_BOOK = new Item(new Item.Properties());

    private Items() {}
}
