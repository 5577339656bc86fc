// Stand-in for Architectury's Platform: the game and config folders (the game folder is set by the host).
package dev.architectury.platform;

import java.nio.file.Path;

public final class Platform {
    private static Path gameFolder = Path.of(".");

    private Platform() {}

    public static Path getGameFolder() { return gameFolder; }

    public static Path getConfigFolder() { return gameFolder.resolve("config"); }

    public static void setGameFolder(Path folder) { gameFolder = folder; }
}
