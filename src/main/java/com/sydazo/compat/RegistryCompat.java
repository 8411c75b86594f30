/*
 * Reports whether an item id is registered in BuiltInRegistries.ITEM. It builds the Identifier
 * reflectively through parse, then a String constructor, then of, and calls containsKey. A null
 * name, a missing class or method, or any exception gives false instead of throwing.
 */
package com.sydazo.compat;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Reflection-based registry helpers that avoid direct use of the minecraft Identifier class.
 */
public final class RegistryCompat {
    private RegistryCompat() {}

    public static boolean itemExists(String itemName) {
        if (itemName == null) return false;
        try {
            // Try to construct an Identifier via reflection: net.minecraft.resources.Identifier
            Class<?> idClass = Class.forName("net.minecraft.resources.Identifier");
            Object id = null;

            // Try common factory methods
            try {
                var parse = idClass.getMethod("parse", String.class);
                id = parse.invoke(null, itemName);
            } catch (NoSuchMethodException ignored) {
                try {
                    var c = idClass.getConstructor(String.class);
                    id = c.newInstance(itemName);
                } catch (NoSuchMethodException e2) {
                    try {
                        var ofm = idClass.getMethod("of", String.class);
                        id = ofm.invoke(null, itemName);
                    } catch (Throwable t) {
                        // If of is missing or throws, the item is reported absent.
                        return false;
                    }
                }
            }

            Object itemRegistry = BuiltInRegistries.ITEM;
            // getMethod needs a containsKey declared with exactly the Identifier class as
            // parameter; if there is none, the outer catch yields false.
            var containsKey = itemRegistry.getClass().getMethod("containsKey", idClass);
            return (Boolean) containsKey.invoke(itemRegistry, id);
        } catch (Throwable t) {
            return false;
        }
    }
}
