// Stand-in host: the part of the loader and game that starts the mod, makes worlds from a preset and acts as a player would.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.JsonOps;

import dev.architectury.platform.Platform;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public final class Host {
    private static IEventBus modBus;
    private static ModContainer container;
    private static Object mod;

    private Host() {}

    // ---- loading ----

    /** Starts the game once per JVM as the client (with its integrated server) and loads the mod. */
    public static synchronized void load(Path gameDir) {
        setGameDir(gameDir);
        if (mod != null) return;
        FMLEnvironment.dist = Dist.CLIENT;
        new net.minecraft.client.Minecraft();
        modBus = BusBuilder.builder().build();
        try {
            loadMods();
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    public static void setGameDir(Path gameDir) { Platform.setGameFolder(gameDir); }

    public static IEventBus modBus() { return modBus; }
    public static ModContainer modContainer() { return container; }

    /** Reads META-INF/neoforge.mods.toml, constructs the @Mod class and registers its @EventBusSubscriber classes. */
    private static void loadMods() throws ReflectiveOperationException, IOException, URISyntaxException {
        URL toml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the first modId line is read, so one mod is loaded; NeoForge loads every mod a
        // mods.toml lists.
        Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
        if (!m.find()) throw new IllegalStateException("No modId in neoforge.mods.toml");
        String modId = m.group(1);
        // Class files are walked from the folder holding META-INF, so the mod must be a directory
        // on the class path: for a jar URL Path.of finds no file system and throws, while NeoForge
        // reads mod jars.
        Path root = Path.of(toml.toURI()).getParent().getParent();

        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(f).toString().replace('/', '.').replace('\\', '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Host.class.getClassLoader()));
            }
        }
        Class<?> modClass = null;
        for (Class<?> c : classes) {
            Mod a = c.getAnnotation(Mod.class);
            if (a != null && a.value().equals(modId)) modClass = c;
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class");

        container = new ModContainer(modId);
        mod = construct(modClass);
        String pkg = modClass.getPackageName() + ".";
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            // Besides side and modid, a subscriber must sit in the @Mod class's package or below;
            // NeoForge's loader has no package rule.
            if (sub == null || !c.getName().startsWith(pkg) || !List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
    }

    private static Object construct(Class<?> modClass) throws ReflectiveOperationException {
        Constructor<?> ctor = modClass.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == IEventBus.class) args[i] = modBus;
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = FMLEnvironment.dist;
            else throw new IllegalStateException("Cannot supply a " + types[i] + " to the mod's constructor");
        }
        return ctor.newInstance(args);
    }

    // ---- the server ----

    /**
     * Creates (or opens again) the world in worldDir from a world preset id, with any extra plain
     * dimensions named, and starts it: commands are registered, then ServerStartedEvent is posted.
     */
    public static MinecraftServer startServer(Path worldDir, String presetId, String... extraDimensions) {
        MinecraftServer server = new MinecraftServer();
        ResourceLocation preset = ResourceLocation.parse(presetId);
        String path = "data/" + preset.getNamespace() + "/worldgen/world_preset/" + preset.getPath() + ".json";
        JsonObject dims;
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("No world preset " + presetId);
            dims = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("dimensions");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> e : dims.entrySet()) {
            JsonObject stem = e.getValue().getAsJsonObject();
            ChunkGenerator generator = ChunkGenerator.CODEC.parse(JsonOps.INSTANCE, stem.get("generator")).getOrThrow();
            addLevel(server, worldDir, e.getKey(), DimensionType.byId(ResourceLocation.parse(stem.get("type").getAsString())), generator);
        }
        for (String id : extraDimensions) {
            addLevel(server, worldDir, id, DimensionType.OVERWORLD, new FlatLevelSource(new BiomeSource("minecraft:fixed")));
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    private static void addLevel(MinecraftServer server, Path worldDir, String id, DimensionType type, ChunkGenerator generator) {
        ResourceLocation rl = ResourceLocation.parse(id);
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, rl);
        Path folder = worldDir.resolve("dimensions").resolve(rl.getNamespace()).resolve(rl.getPath());
        server.addLevel(new ServerLevel(server, key, type, generator, folder, key == Level.END ? new EndDragonFight() : null));
    }

    /** Runs n server ticks. */
    public static void tick(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** Stops the server, writing its saved data to the world folder. */
    public static void stop(MinecraftServer server) { server.saveAll(); }

    // ---- acting as a player ----

    /** A player of this name logs in at the overworld spawn. */
    public static ServerPlayer login(MinecraftServer server, String name) {
        ServerLevel overworld = server.overworld();
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, overworld, new GameProfile(id, name));
        BlockPos spawn = overworld.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0f, 0f);
        overworld.addPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Makes the player an operator. */
    public static void op(ServerPlayer player) { player.getServer().op(player.getGameProfile()); }

    /** The player breaks the block at pos; unless a listener cancels the break, the block is removed. */
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        // The block just becomes air; a break in Minecraft also drops its loot and can wear the
        // tool.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        return true;
    }

    /** The player goes through a portal into another dimension, arriving at x, y, z. */
    public static void changeDimension(ServerPlayer player, ResourceKey<Level> to, double x, double y, double z) {
        player.teleportTo(player.getServer().getLevel(to), x, y, z, player.getYRot(), player.getXRot());
    }

    /** The player dies and respawns: at their respawn position if they have one, else at the overworld spawn. */
    public static void respawn(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        ServerLevel level = player.getRespawnPosition() != null ? server.getLevel(player.getRespawnDimension()) : null;
        BlockPos pos = level != null ? player.getRespawnPosition() : server.overworld().getSharedSpawnPos();
        if (level == null) level = server.overworld();
        // The same player object is moved; Minecraft builds a new ServerPlayer on respawn, so data
        // held only on the old object carries over here.
        player.teleportTo(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player.getYRot(), player.getXRot());
        // endConquered is always false; NeoForge posts true when the player respawns after leaving
        // the End through the exit portal.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    }

    /** Runs a command as the player; the source, with its feedback, comes back. */
    public static CommandSourceStack runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = player.createCommandSourceStack();
        player.getServer().getCommands().performPrefixedCommand(source, command);
        return source;
    }

    /** Runs a command from the server console. */
    public static CommandSourceStack runConsoleCommand(MinecraftServer server, String command) {
        CommandSourceStack source = server.createCommandSourceStack();
        server.getCommands().performPrefixedCommand(source, command);
        return source;
    }
}
