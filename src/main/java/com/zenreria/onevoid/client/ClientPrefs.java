package com.zenreria.onevoid.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenreria.onevoid.OneVoid;

import dev.architectury.platform.Platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Client-side preferences, kept as JSON in {@code onevoid/client.json} under the config folder so
 * they hold in the next game too. The file is read again on every call.
 */
public final class ClientPrefs {

    private static final String KEY_SKIP_RESET_CONFIRM = "skipResetConfirm";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ClientPrefs() {}

    /** Whether Reset skips its confirmation screen ("Never ask again" was ticked). */
    public static boolean skipResetConfirm() {
        JsonElement value = read().get(KEY_SKIP_RESET_CONFIRM);
        // Anything but a JSON true, a missing key included, keeps the confirmation.
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()
                && value.getAsBoolean();
    }

    public static void setSkipResetConfirm(boolean skip) {
        // The other keys of the file, if any, are kept as they are.
        JsonObject root = read();
        root.addProperty(KEY_SKIP_RESET_CONFIRM, skip);
        write(root);
    }

    private static Path file() {
        return Platform.getConfigFolder().resolve("onevoid").resolve("client.json");
    }

    /**
     * A missing file gives an empty object, so every preference reads as its default. An unreadable
     * one does too, after logging.
     */
    private static JsonObject read() {
        Path file = file();
        if (!Files.exists(file)) return new JsonObject();
        try (BufferedReader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            OneVoid.LOGGER.error("Failed to read OneVoid client preferences {}", file, e);
            return new JsonObject();
        }
    }

    private static void write(JsonObject root) {
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(root));
        } catch (IOException e) {
            OneVoid.LOGGER.error("Failed to write OneVoid client preferences {}", file, e);
        }
    }
}
