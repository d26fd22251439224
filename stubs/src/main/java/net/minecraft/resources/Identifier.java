/* Stand-in for Minecraft's Identifier: a namespace and a path. */
package net.minecraft.resources;

public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public Identifier {
        // Rejects an empty path too, unlike Minecraft, which allows one.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** "ns:path", or "path" in the minecraft namespace. */
    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", text) : new Identifier(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(Identifier o) {
        // Sorts by "namespace:path", unlike Minecraft, which compares paths first.
        return toString().compareTo(o.toString());
    }
}
