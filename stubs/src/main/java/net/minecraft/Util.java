// Stand-in for Minecraft's Util: the millisecond clock and the platform's "open this link" (recorded, not opened).
package net.minecraft;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class Util {
    private static final OS PLATFORM = new OS();
    private static final List<URI> OPENED = new ArrayList<>();

    private Util() {}

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }

    public static OS getPlatform() { return PLATFORM; }

    /** Stand-in only: every URI asked to be opened, oldest first. */
    public static List<URI> openedUris() { return OPENED; }

    public static final class OS {
        private OS() {}

        public void openUri(URI uri) { OPENED.add(uri); }
    }
}
