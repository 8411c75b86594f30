// Stand-in for Minecraft's BuiltInRegistries: only what this mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The game's registries, holding the vanilla entries the mod names; the loader adds the mod's. */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);

    static {
        // Only these vanilla entries exist here, while the game registers every vanilla block and
        // item, so any other vanilla id looks up to null.
        BLOCK.register(id("dirt"), Blocks.DIRT);
        ITEM.register(id("air"), Items.AIR);
        ITEM.register(id("player_head"), Items.PLAYER_HEAD);
        ITEM.register(id("leather_chestplate"), Items.LEATHER_CHESTPLATE);
        ITEM.register(id("leather_leggings"), Items.LEATHER_LEGGINGS);
        ITEM.register(id("leather_boots"), Items.LEATHER_BOOTS);
        ITEM.register(id("writable_book"), Items.WRITABLE_BOOK);
        ITEM.register(id("written_book"), Items.WRITTEN_BOOK);
    }

    private BuiltInRegistries() {}

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }
}
