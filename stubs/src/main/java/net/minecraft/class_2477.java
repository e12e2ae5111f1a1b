// Stand-in for Minecraft's Language (class_2477); the game supplies the real one.
// Loads every assets/<namespace>/lang/en_us.json found on the class path (directories and jars).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

public class class_2477 {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile class_2477 instance;
    private final Map<String, String> translations;

    protected class_2477(Map<String, String> translations) { this.translations = translations; }

    /**
     * The instance is built on first call from every namespace's en_us.json on the class path,
     * while the game's default language holds only its own strings.
     */
    public static class_2477 method_10517() {
        if (instance == null) {
            synchronized (class_2477.class) {
                if (instance == null) instance = new class_2477(load());
            }
        }
        return instance;
    }

    /**
     * An unknown block. or item. key comes back title-cased by fallback, so
     * "item.minecraft.iron_ingot" gives "Iron Ingot"; the game's Language returns the key itself.
     */
    public String method_4679(String key) { return method_48307(key, fallback(key)); }

    public String method_48307(String key, String fallback) { return translations.getOrDefault(key, fallback); }

    /**
     * This is true for every block. or item. key even with no entry, unlike the game, which checks
     * only its loaded translations.
     */
    public boolean method_4678(String key) { return translations.containsKey(key) || key.startsWith("block.") || key.startsWith("item."); }

    // Block and item names the stand-in has no file for: "block.minecraft.oak_planks" -> "Oak Planks"
    private static String fallback(String key) {
        if (!key.startsWith("block.") && !key.startsWith("item.")) return key;
        String path = key.substring(key.indexOf('.', key.indexOf('.') + 1) + 1);
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("[_./]")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return sb.toString();
    }

    private static Map<String, String> load() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addRoot(roots, Paths.get(entry).toAbsolutePath().normalize());
        }
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> urls = (cl != null ? cl : class_2477.class.getClassLoader()).getResources("assets");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) roots.add(Paths.get(url.toURI()).getParent().normalize());
                else if ("jar".equals(url.getProtocol())) addRoot(roots, Paths.get(new URL(url.getPath().substring(0, url.getPath().indexOf("!/"))).toURI()));
            }
        } catch (Exception ignored) {
        }
        Map<String, String> map = new HashMap<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    Path assets = root.resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    try (Stream<Path> files = Files.walk(assets, 3)) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            if (LANG_FILE.matcher(root.relativize(p).toString().replace(File.separatorChar, '/')).matches()) {
                                try (InputStream in = Files.newInputStream(p)) { read(in, map); }
                            }
                        }
                    }
                } else if (Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            ZipEntry z = e.nextElement();
                            if (LANG_FILE.matcher(z.getName()).matches()) {
                                try (InputStream in = jar.getInputStream(z)) { read(in, map); }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    // A jar root, and the jars its manifest Class-Path names (Surefire's manifest-only booter jar)
    private static void addRoot(Set<Path> roots, Path path) {
        if (!roots.add(path) || !Files.isRegularFile(path)) return;
        try (JarFile jar = new JarFile(path.toFile())) {
            Manifest mf = jar.getManifest();
            String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
            if (cp == null) return;
            for (String token : cp.trim().split("\\s+")) {
                if (token.isEmpty()) continue;
                try {
                    addRoot(roots, Paths.get(path.toUri().resolve(token)).normalize());
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void read(InputStream in, Map<String, String> map) throws java.io.IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }
}
