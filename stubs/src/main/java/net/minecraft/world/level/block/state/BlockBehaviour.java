// Stand-in for Minecraft's BlockBehaviour: block settings (air, solid, random ticks).
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    public static class Properties {
        private boolean air;
        private boolean solid = true;
        private boolean randomTicks;

        public static Properties of() { return new Properties(); }

        /**
         * Also clears solid here; Minecraft's air() sets only the air flag.
         */
        public Properties air() { air = true; solid = false; return this; }
        public Properties noCollission() { solid = false; return this; }
        public Properties randomTicks() { randomTicks = true; return this; }

        public boolean isAir() { return air; }
        public boolean isSolid() { return solid; }
        public boolean isRandomlyTicking() { return randomTicks; }
    }
}
