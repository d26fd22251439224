/* Stand-in for Minecraft's Language: the en_us translations from every
 * assets/<namespace>/lang/en_us.json on the classpath. */
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public final class Language {
    private static Map<String, String> table;

    private Language() {
    }

    /**
     * A key missing from every file gives null here; Minecraft's Language is reached through
     * getInstance, and its getOrDefault gives back the key itself.
     */
    public static synchronized String get(String key) {
        if (table == null)
            table = load();
        return table.get(key);
    }

    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        ClassLoader cl = Language.class.getClassLoader();
        TreeSet<String> namespaces = new TreeSet<>();
        try {
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    try (var dirs = Files.list(Path.of(url.toURI()))) {
                        dirs.forEach(d -> namespaces.add(d.getFileName().toString()));
                    }
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    jar.getJarFile().stream().map(e -> e.getName().split("/"))
                            .filter(p -> p.length > 2 && p[0].equals("assets")).forEach(p -> namespaces.add(p[1]));
                }
            }
            for (String ns : namespaces) {
                URL file = cl.getResource("assets/" + ns + "/lang/en_us.json");
                if (file == null)
                    continue;
                try (var reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
        return out;
    }
}
