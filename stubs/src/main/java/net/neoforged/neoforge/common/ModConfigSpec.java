// Stand-in for NeoForge's ModConfigSpec: config values defined through a builder, each with its default and range.
package net.neoforged.neoforge.common;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final Map<String, IntValue> values;

    private ModConfigSpec(Map<String, IntValue> values) { this.values = Map.copyOf(values); }

    /** The value defined under this path, or null. */
    public IntValue getValue(String path) { return values.get(path); }

    public static class Builder {
        private final Map<String, IntValue> values = new LinkedHashMap<>();

        /**
         * Drops the lines; NeoForge attaches them to the next entry.
         */
        public Builder comment(String... lines) { return this; }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue v = new IntValue(defaultValue, min, max);
            values.put(path, v);
            return v;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class IntValue {
        private final int defaultValue, min, max;

        IntValue(int defaultValue, int min, int max) {
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        /**
         * Always the default; NeoForge returns the value loaded from the config file.
         */
        public int get() { return defaultValue; }
        public int getDefault() { return defaultValue; }
        public int getMin() { return min; }
        public int getMax() { return max; }
    }
}
