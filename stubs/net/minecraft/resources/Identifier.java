// Stand-in for Minecraft's Identifier: only what this mod calls.
package net.minecraft.resources;

import javax.annotation.Nullable;

/** A namespaced id "namespace:path"; ids without a namespace are in "minecraft". */
public class Identifier {
    private final String namespace;
    private final String path;

    protected Identifier(String namespace, String path) {
        if (!valid(namespace, "_-.") || !valid(path, "_-./")) {
            // The game throws its own runtime exception type for an invalid id rather than
            // IllegalArgumentException, so tryParse here catches a different type than the game's
            // does.
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier parse(String id) {
        String[] parts = split(id);
        return new Identifier(parts[0], parts[1]);
    }

    @Nullable
    public static Identifier tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Cuts at the first colon; no colon means the "minecraft" namespace. */
    protected static String[] split(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new String[] {"minecraft", id}
                : new String[] {id.substring(0, colon), id.substring(colon + 1)};
    }

    private static boolean valid(String s, String extra) {
        for (char c : s.toCharArray()) {
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || extra.indexOf(c) >= 0)) return false;
        }
        return true;
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
