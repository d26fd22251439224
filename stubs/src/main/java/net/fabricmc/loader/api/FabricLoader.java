/* Stand-in for Fabric Loader: the config folder (a setting of the host, `config` under the
 * working folder by default) and the entrypoints that fabric.mod.json on the classpath declares. */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path configDir = Path.of("config");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }

    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }

    /** Creates, by class name, each entrypoint of that key in every fabric.mod.json. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (var reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(key))
                        continue;
                    for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                        String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                        // Each call builds new instances from plain class names with a no-argument
                        // constructor; Fabric Loader keeps one instance per entry and also accepts
                        // member references and language adapters.
                        out.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                    }
                }
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("Could not create the " + key + " entrypoints", e);
        }
        return out;
    }
}
