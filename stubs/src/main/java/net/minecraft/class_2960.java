// Stand-in for Minecraft's Identifier (class_2960); the game supplies the real one.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
    public static final String field_33381 = "minecraft";
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        // This throws IllegalArgumentException, where the game throws its own
        // InvalidIdentifierException, which is not an IllegalArgumentException.
        if (!method_20209(namespace) || !method_20208(path)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    public static class_2960 method_60654(String id) {
        int i = id.indexOf(':');
        return i >= 0 ? new class_2960(i >= 1 ? id.substring(0, i) : field_33381, id.substring(i + 1)) : new class_2960(field_33381, id);
    }

    public static class_2960 method_60656(String path) { return new class_2960(field_33381, path); }

    public static class_2960 method_12829(String id) {
        if (id == null) return null;
        try { return method_60654(id); } catch (IllegalArgumentException e) { return null; }
    }

    public static boolean method_20208(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    public static boolean method_20209(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    public String method_12832() { return path; }
    public String method_12836() { return namespace; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(class_2960 o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
