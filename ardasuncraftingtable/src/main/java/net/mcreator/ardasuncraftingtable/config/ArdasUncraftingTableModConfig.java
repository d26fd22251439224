/*
 * Holds the mod's settings in one static Data instance. Every getter and setter reads or writes
 * that instance, and it is backed by a pretty-printed Gson JSON file in the Fabric config
 * directory. load() replaces the instance with the parsed file, after repairing null blacklists
 * and clamping the two numeric fields, or writes the defaults out when no file exists. save()
 * serializes whatever the instance holds at that moment. Setters change only memory, so a change
 * lasts past a restart only if save() is called afterwards.
 */
package net.mcreator.ardasuncraftingtable.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.mcreator.ardasuncraftingtable.ArdasUncraftingTableMod;

/**
 * JSON config stored in the Fabric config directory:
 * - `inputBlacklist`: entries blocked from the uncrafting input.
 * - `outputBlacklist`: entries blocked from the uncrafting output.
 * - `autoUncraft`: uncraft automatically.
 * - `autoDumpNoUncraft`: dump input that has no uncrafting outputs.
 */
public class ArdasUncraftingTableModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class initializes, so the Fabric loader must be available before
     * this class is first used.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("ardas_uncrafting_table.json");

    /**
     * Gson builds this through its no-argument constructor, so keys missing from the JSON keep the
     * initial values below.
     */
    public static class Data {
        public List<String> inputBlacklist = new ArrayList<>();
        public List<String> outputBlacklist = new ArrayList<>();
        public boolean autoUncraft = true;
        // Auto run interval in ticks, clamped to 1..200.
        public int autoUncraftIntervalTicks = 4;
        // Fast transfer, clamped to 1..1024 items per tick.
        public boolean fastTransfer = true;
        public int fastTransferItemsPerTick = 64;
        // Automatically dump input that cannot be uncrafted.
        public boolean autoDumpNoUncraft = true;
        // Automatically dump input when the uncrafting is incomplete.
        public boolean autoDumpIncomplete = false;
        // Enable test-only command features.
        public boolean testCommands = false;
    }

    /**
     * load() replaces this object as a whole, so any reference taken from an earlier instance
     * stops tracking the settings after a reload.
     */
    private static Data data = new Data();

    public static void load() {
        // A missing file leads to save(), which writes the current defaults out so they can be
        // edited.
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // Gson returns null for an empty file, and the current data is then left as it is.
                Data loaded = GSON.fromJson(reader, Data.class);
                if (loaded != null) {
                    // An explicit JSON null overrides the field initializer, so the lists are
                    // rebuilt here and getters never hand out null.
                    if (loaded.inputBlacklist == null) {
                        loaded.inputBlacklist = new ArrayList<>();
                    }
                    if (loaded.outputBlacklist == null) {
                        loaded.outputBlacklist = new ArrayList<>();
                    }
                    // Same clamp the setter uses: 0 becomes 1 and 500 becomes 200.
                    loaded.autoUncraftIntervalTicks = Math.max(1, Math.min(200, loaded.autoUncraftIntervalTicks));
                    // For example, 5000 becomes 1024 and -3 becomes 1.
                    loaded.fastTransferItemsPerTick = Math.max(1, Math.min(1024, loaded.fastTransferItemsPerTick));
                    // The swap happens only after the repairs, so callers never see a loaded
                    // object that is half fixed.
                    data = loaded;
                }
            } catch (Exception e) {
                // Malformed JSON ends up here, and the previous data stays in place (the defaults
                // on first load); the file on disk is not rewritten.
                ArdasUncraftingTableMod.LOGGER.error("Could not read config, using defaults.", e);
            }
        } else {
            save();
        }
    }

    public static void save() {
        try {
            // Creates the config directory when it is absent, so the first save works on a fresh
            // install.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                // Writes the in-memory state, including any setter changes; an IOException is only
                // logged, so the caller gets no failure signal.
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            ArdasUncraftingTableMod.LOGGER.error("Could not save config.", e);
        }
    }

    /**
     * Returns the live list, not a copy, so edits made through it are written by the next save().
     */
    public static List<String> getInputBlacklist() {
        return data.inputBlacklist;
    }

    public static List<String> getOutputBlacklist() {
        return data.outputBlacklist;
    }

    public static boolean isAutoUncraft() {
        return data.autoUncraft;
    }

    public static int getAutoUncraftIntervalTicks() {
        return data.autoUncraftIntervalTicks;
    }

    public static boolean isFastTransfer() {
        return data.fastTransfer;
    }

    public static int getFastTransferItemsPerTick() {
        return data.fastTransferItemsPerTick;
    }

    public static boolean isAutoDumpNoUncraft() {
        return data.autoDumpNoUncraft;
    }

    public static boolean isAutoDumpIncomplete() {
        return data.autoDumpIncomplete;
    }

    public static boolean isTestCommands() {
        return data.testCommands;
    }

    public static void setTestCommands(boolean v) {
        data.testCommands = v;
    }

    public static void setAutoDumpNoUncraft(boolean v) {
        data.autoDumpNoUncraft = v;
    }

    public static void setAutoDumpIncomplete(boolean v) {
        data.autoDumpIncomplete = v;
    }

    public static void setAutoUncraft(boolean value) {
        data.autoUncraft = value;
    }

    public static void setAutoUncraftIntervalTicks(int value) {
        // Clamps the same way load() does, for example 0 becomes 1 and 999 becomes 200.
        data.autoUncraftIntervalTicks = Math.max(1, Math.min(200, value));
    }

    public static void setFastTransfer(boolean value) {
        data.fastTransfer = value;
    }

    public static void setFastTransferItemsPerTick(int value) {
        data.fastTransferItemsPerTick = Math.max(1, Math.min(1024, value));
    }
}
