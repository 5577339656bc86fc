// Stand-in for Minecraft's ServerLevel: a dimension's blocks, block entities, entities, players, saved data and tick, with sounds and particles recorded.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.WorldGenContext;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    /** A sound the level was asked to play. */
    public record PlayedSound(SoundEvent sound, BlockPos pos, SoundSource source, float volume, float pitch) {}

    /** Particles the level was asked to send. */
    public record SentParticles(ParticleOptions type, double x, double y, double z, int count) {}

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<Long> forcedChunks = new HashSet<>();
    private final Set<BlockPos> pendingFalls = new LinkedHashSet<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private final List<SentParticles> particles = new ArrayList<>();
    private BlockPos spawnPos = BlockPos.ZERO;
    private EndDragonFight dragonFight;
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type,
                       ChunkGenerator generator, Path folder, EndDragonFight dragonFight) {
        super(dimension, type);
        this.server = server;
        this.chunkSource = new ServerChunkCache(new ChunkMap(
                new WorldGenContext(this, generator, new StructureTemplateManager(), null, null)));
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), server.registryAccess());
        this.dragonFight = dragonFight;
    }

    public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override public long getGameTime() { return gameTime; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        blockEntities.remove(pos);
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
            BlockEntity be = state.getBlock().newBlockEntity(pos, state);
            if (be != null) blockEntities.put(pos, be);
        }
        if (state.getBlock() instanceof FallingBlock) pendingFalls.add(pos);
        if (getBlockState(pos.above()).getBlock() instanceof FallingBlock) pendingFalls.add(pos.above());
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        // Unlike Minecraft, an entity whose UUID is already in the level is not refused.
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved()) out.add(e);
        return out;
    }

    /**
     * An entity counts as inside area by its position alone, not by its bounding box as in
     * Minecraft.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || !cls.isInstance(e) || !area.contains(e.getX(), e.getY(), e.getZ())) continue;
            T t = cls.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            T t = e.isRemoved() ? null : test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    public List<ServerPlayer> players() { return Collections.unmodifiableList(players); }
    public void addPlayer(ServerPlayer player) { if (!players.contains(player)) players.add(player); }
    public void removePlayer(ServerPlayer player) { players.remove(player); }

    public boolean setChunkForced(int x, int z, boolean forced) {
        long key = ((long) x & 0xFFFFFFFFL) | (((long) z & 0xFFFFFFFFL) << 32);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    public boolean isChunkForced(int x, int z) {
        return forcedChunks.contains(((long) x & 0xFFFFFFFFL) | (((long) z & 0xFFFFFFFFL) << 32));
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) { spawnPos = pos; }
    public BlockPos getSharedSpawnPos() { return spawnPos; }

    public void setDragonFight(EndDragonFight fight) { dragonFight = fight; }
    public EndDragonFight getDragonFight() { return dragonFight; }

    /**
     * Nothing is sent to players and except is ignored; the call is only recorded for
     * playedSounds.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, pos, source, volume, pitch));
    }

    /**
     * Returns count, whereas Minecraft returns how many players were sent the packet; nothing is
     * sent here.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        particles.add(new SentParticles(type, x, y, z, count));
        return count;
    }

    public List<PlayedSound> playedSounds() { return sounds; }
    public List<SentParticles> sentParticles() { return particles; }

    /** One game tick: time advances, unsupported falling blocks fall, effects count down, removed entities go. */
    public void tick() {
        gameTime++;
        List<BlockPos> falls = new ArrayList<>(pendingFalls);
        pendingFalls.clear();
        // A falling block falls on the tick after it is queued, and only when the block below is
        // air, not after Minecraft's short delay or into fire, liquid or other replaceable blocks.
        for (BlockPos pos : falls) {
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof FallingBlock && getBlockState(pos.below()).isAir()) {
                FallingBlockEntity.fall(this, pos, state);
            }
        }
        for (ServerPlayer p : players) p.tickEffects();
        entities.removeIf(Entity::isRemoved);
    }
}
