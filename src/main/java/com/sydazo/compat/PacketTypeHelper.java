/*
 * Builds a CustomPacketPayload.Type from a string id purely by reflection. It loads the Identifier
 * class by name and tries fromNamespaceAndPath, parse, tryParse and tryBuild in that order until
 * one exists. It then calls the Type constructor that takes an Identifier. Any failure, including
 * a missing class or none of the four methods, is rethrown as a RuntimeException naming the id.
 */
package com.sydazo.compat;

import java.lang.reflect.Method;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Creates CustomPacketPayload.Type instances via reflection, without referencing
 * `Identifier` directly in our code.
 */
public final class PacketTypeHelper {
    private PacketTypeHelper() {}

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> create(String id) {
        try {
            Class<?> identClass = Class.forName("net.minecraft.resources.Identifier");
            // The limit of 2 splits only at the first colon: "botc:sync" gives namespace "botc"
            // and path "sync", "a:b:c" gives "a" and "b:c", and an id with no colon gets namespace
            // "minecraft".
            String[] parts = id.split(":", 2);
            String ns = parts.length > 1 ? parts[0] : "minecraft";
            String path = parts.length > 1 ? parts[1] : parts[0];

            Object identInstance;
            // Try several factory methods in turn.
            try {
                Method m = identClass.getMethod("fromNamespaceAndPath", String.class, String.class);
                identInstance = m.invoke(null, ns, path);
            } catch (NoSuchMethodException e1) {
                try {
                    // parse and tryParse receive the whole id, while the other two get the split
                    // namespace and path.
                    Method m = identClass.getMethod("parse", String.class);
                    identInstance = m.invoke(null, id);
                } catch (NoSuchMethodException e2) {
                    try {
                        Method m = identClass.getMethod("tryParse", String.class);
                        identInstance = m.invoke(null, id);
                    } catch (NoSuchMethodException e3) {
                        Method m = identClass.getMethod("tryBuild", String.class, String.class);
                        identInstance = m.invoke(null, ns, path);
                    }
                }
            }

            Class<?> typeClass = Class.forName("net.minecraft.network.protocol.common.custom.CustomPacketPayload$Type");
            var typeCtor = typeClass.getConstructor(identClass);
            return (CustomPacketPayload.Type<T>) typeCtor.newInstance(identInstance);
        } catch (Exception e) {
            throw new RuntimeException("Failed to create packet Type for id=" + id, e);
        }
    }
}
