package com.sydazo;

import com.sydazo.compat.RegistryCompat;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common config of the mod, registered in {@link Botc}; its values are logged at common setup.
 */
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue LOG_DIRT_BLOCK = BUILDER
            .comment("Log the dirt block's id at common setup")
            .define("logDirtBlock", true);

    public static final ModConfigSpec.IntValue MAGIC_NUMBER = BUILDER
            .comment("A magic number")
            .defineInRange("magicNumber", 42, 0, Integer.MAX_VALUE);

    public static final ModConfigSpec.ConfigValue<String> MAGIC_NUMBER_INTRODUCTION = BUILDER
            .comment("Text logged before the magic number")
            .define("magicNumberIntroduction", "Le nombre magique est... ");

    /** Item ids logged at common setup; each must name a registered item. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ITEM_STRINGS = BUILDER
            .comment("Items logged at common setup")
            .defineListAllowEmpty("items", List.of("minecraft:player_head"), () -> "", Config::validateItemName);

    static final ModConfigSpec SPEC = BUILDER.build();

    private static boolean validateItemName(final Object obj) {
        return obj instanceof String itemName && RegistryCompat.itemExists(itemName);
    }
}
