package com.zenreria.onevoid;

import com.zenreria.onevoid.block.MagicBlock;
import com.zenreria.onevoid.world.RuntimeVoider;
import com.zenreria.onevoid.world.VoidChunkGenerator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

/**
 * Central gameplay logic for the one-block void worlds; the loader's event handlers delegate here.
 */
public class OneBlockManager {

    /** Overworld magic-block position. */
    public static final BlockPos OVERWORLD_MAGIC_POS = new BlockPos(0, 100, 0);
    public static final BlockPos NETHER_START_POS = new BlockPos(0, 64, 0);
    public static final BlockPos END_START_POS = new BlockPos(100, 64, 0);

    /**
     * One shared generator is used for gameplay rolls. Mob placement and chest loot use the
     * level's own random instead.
     */
    private static final Random RNG = new Random();

    // ── Grind Mode helpers ──

    /** Miss sounds: ominous sculk noises when Nothing is rolled. */
    private static final List<SoundEvent> MISS_SOUNDS = List.of(
            SoundEvents.WARDEN_HEARTBEAT,
            SoundEvents.WARDEN_TENDRIL_CLICKS,
            SoundEvents.SCULK_BLOCK_CHARGE,
            SoundEvents.SCULK_BLOCK_BREAK,
            SoundEvents.SCULK_CATALYST_BLOOM);

    /** Scary drop sounds: occasionally played on successful drops to keep the player on edge. */
    private static final List<SoundEvent> SCARY_DROP_SOUNDS = List.of(
            SoundEvents.WARDEN_AMBIENT,
            SoundEvents.WARDEN_ANGRY,
            SoundEvents.WARDEN_LISTENING_ANGRY,
            SoundEvents.WARDEN_NEARBY_CLOSER);

    /** Chime threshold: above this charge, the pedestal plays calm chimes. */
    public static final float CHARGE_CHIME_THRESHOLD = 0.8f;

    /** Below this charge, darkness effects are applied and scary sounds are more frequent. */
    public static final float CHARGE_DARKNESS_THRESHOLD = 0.3f;

    /** Below this charge, exhaustion hits: mining fatigue, slowness, hunger. */
    public static final float CHARGE_FATIGUE_THRESHOLD = 0.05f;

    /** Chance to play a scary sound on a successful drop at low charge (0-1). */
    private static final float SCARY_DROP_CHANCE = 0.30f;

    /** Initial deterministic decay radius (the safe zone). */
    public static final int DECAY_INIT_RADIUS = 15;
    /** Maximum decay radius — decay cannot eat blocks beyond this distance from the pedestal. */
    public static final int DECAY_MAX_RADIUS = 30;
    /** Every this many ticks of active decay, the radius grows by 1 (up to DECAY_MAX_RADIUS). */
    private static final int DECAY_GROW_INTERVAL_TICKS = 600;
    /** After charge has been at 0 for this long, decay begins. */
    private static final int DECAY_REQUIRED_ZERO_TICKS = 200;
    /** Decay transformations happen every this many ticks. */
    private static final int DECAY_INTERVAL_TICKS = 100;
    /** Visual decay ring updates every this many ticks. */
    private static final int DECAY_RING_INTERVAL_TICKS = 40;

    /** Visual block swaps: normal blocks → spooky/decaying counterparts. */
    private static final Map<Block, Block> DECAY_SWAPS = new HashMap<>();
    static {
        DECAY_SWAPS.put(Blocks.SAND, Blocks.SOUL_SAND);
        DECAY_SWAPS.put(Blocks.GRAVEL, Blocks.SOUL_SOIL);
        DECAY_SWAPS.put(Blocks.GLOWSTONE, Blocks.SHROOMLIGHT);
        DECAY_SWAPS.put(Blocks.LANTERN, Blocks.SOUL_LANTERN);
        DECAY_SWAPS.put(Blocks.TORCH, Blocks.SOUL_TORCH);
        DECAY_SWAPS.put(Blocks.JACK_O_LANTERN, Blocks.CARVED_PUMPKIN);
        // Stone and cobblestone form a chain: stone decays to cobblestone on one pass and to mossy
        // cobblestone on a later one.
        DECAY_SWAPS.put(Blocks.STONE, Blocks.COBBLESTONE);
        DECAY_SWAPS.put(Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE);
        DECAY_SWAPS.put(Blocks.GRASS_BLOCK, Blocks.MYCELIUM);
        DECAY_SWAPS.put(Blocks.DIRT, Blocks.COARSE_DIRT);
        DECAY_SWAPS.put(Blocks.DIRT_PATH, Blocks.COARSE_DIRT);
        DECAY_SWAPS.put(Blocks.FARMLAND, Blocks.COARSE_DIRT);
        DECAY_SWAPS.put(Blocks.WHEAT, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.CARROTS, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.POTATOES, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.BEETROOTS, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.SHORT_GRASS, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.TALL_GRASS, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.SUGAR_CANE, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.OAK_SAPLING, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.BIRCH_SAPLING, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.SPRUCE_SAPLING, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.JUNGLE_SAPLING, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.ACACIA_SAPLING, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.DARK_OAK_SAPLING, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.MANGROVE_PROPAGULE, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.CHERRY_SAPLING, Blocks.DEAD_BUSH);
        DECAY_SWAPS.put(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG);
        DECAY_SWAPS.put(Blocks.BIRCH_LOG, Blocks.STRIPPED_BIRCH_LOG);
        DECAY_SWAPS.put(Blocks.SPRUCE_LOG, Blocks.STRIPPED_SPRUCE_LOG);
        DECAY_SWAPS.put(Blocks.JUNGLE_LOG, Blocks.STRIPPED_JUNGLE_LOG);
        DECAY_SWAPS.put(Blocks.ACACIA_LOG, Blocks.STRIPPED_ACACIA_LOG);
        DECAY_SWAPS.put(Blocks.DARK_OAK_LOG, Blocks.STRIPPED_DARK_OAK_LOG);
        DECAY_SWAPS.put(Blocks.MANGROVE_LOG, Blocks.STRIPPED_MANGROVE_LOG);
        DECAY_SWAPS.put(Blocks.CHERRY_LOG, Blocks.STRIPPED_CHERRY_LOG);
        DECAY_SWAPS.put(Blocks.CRIMSON_STEM, Blocks.STRIPPED_CRIMSON_STEM);
        DECAY_SWAPS.put(Blocks.WARPED_STEM, Blocks.STRIPPED_WARPED_STEM);
        // The map is keyed by block, so every water state, flowing or still, turns to ice.
        DECAY_SWAPS.put(Blocks.WATER, Blocks.ICE);
        DECAY_SWAPS.put(Blocks.CAMPFIRE, Blocks.SOUL_CAMPFIRE);
    }

    /** Sorted offsets within the maximum decay radius, nearest first, for deterministic iteration. */
    private static final List<BlockPos> DECAY_OFFSETS;
    static {
        List<BlockPos> tmp = new ArrayList<>();
        // The full sphere of radius 30 is built once at class load, a little over 113,000 offsets.
        // decayOneNearby cuts it to the current radius.
        int r2 = DECAY_MAX_RADIUS * DECAY_MAX_RADIUS;
        for (int dx = -DECAY_MAX_RADIUS; dx <= DECAY_MAX_RADIUS; dx++) {
            for (int dy = -DECAY_MAX_RADIUS; dy <= DECAY_MAX_RADIUS; dy++) {
                for (int dz = -DECAY_MAX_RADIUS; dz <= DECAY_MAX_RADIUS; dz++) {
                    // The centre offset is left out so decay never rewrites the magic block
                    // itself.
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    int d2 = dx * dx + dy * dy + dz * dz;
                    if (d2 <= r2) {
                        tmp.add(new BlockPos(dx, dy, dz));
                    }
                }
            }
        }
        // The list is sorted by squared distance, and List.sort is stable, so offsets at equal
        // distance keep the dx, dy, dz loop order. The nearest-first scan is therefore repeatable
        // run to run.
        tmp.sort(Comparator.comparingInt((BlockPos p) -> p.getX() * p.getX()
                + p.getY() * p.getY() + p.getZ() * p.getZ()));
        DECAY_OFFSETS = List.copyOf(tmp);
    }

    /**
     * Environmental whispers: quiet unsettling noises at extreme low charge (< 30%).
     * These create tension and unease — the void is restless.
     */
    private static final List<SoundEvent> WHISPER_SOUNDS = List.of(
            SoundEvents.WARDEN_NEARBY_CLOSE,
            SoundEvents.WARDEN_LISTENING_ANGRY,
            SoundEvents.WARDEN_TENDRIL_CLICKS,
            SoundEvents.WITHER_AMBIENT
    );

    /** Horror sounds: loud menacing noises during active decay. */
    private static final List<SoundEvent> HORROR_SOUNDS = List.of(
            SoundEvents.SCULK_SHRIEKER_SHRIEK,
            SoundEvents.WARDEN_ANGRY,
            SoundEvents.WARDEN_ROAR,
            SoundEvents.WARDEN_AGITATED,
            SoundEvents.WITHER_SPAWN,
            SoundEvents.ENDER_DRAGON_GROWL
    );

    public static final float MIN_BLOCK_SHARE = 0.1f;
    private static final int ONEOFF_MIN_GAP = 12;
    private static final int ONEOFF_RAND_GAP = 24;

    /** Upper bound of the charge meter. */
    public static final float MAX_CHARGE = 5.0f;
    /** Overcharge thresholds for the high-charge blessings. */
    public static final float OC_REGEN_THRESHOLD = 1.5f;
    public static final float OC_SATURATION_THRESHOLD = 2.0f;
    public static final float OC_LUCK_THRESHOLD = 3.0f;
    public static final float OC_GROWTH_THRESHOLD = 4.0f;
    public static final float OC_MAX_THRESHOLD = 5.0f;

    /** Ticks between a wave warning and the mobs spawning. */
    public static final int WAVE_WARN_TICKS = 1200;
    /** Waves whose warning delay has not yet run out. */
    private static final List<PendingWave> PENDING = new ArrayList<>();

    /** HUD hooks; no-ops unless replaced. */
    public static Runnable HUD_ON_NOTHING = () -> {};
    /**
     * Both hooks run on the server thread during break handling; a replacement must not block.
     */
    public static Consumer<Block> HUD_ON_DROP = b -> {};

    /** True when the level runs on the void chunk generator. */
    private static boolean isVoidWorld(ServerLevel level) {
        return level.getChunkSource().getGenerator() instanceof VoidChunkGenerator;
    }

    /** The magic position a dimension currently uses (authoritative after bootstrap). */
    private static BlockPos magicPosFor(ServerLevel level) {
        // A stored position always wins. Before one is stored, only the overworld has a default;
        // every other dimension reads null and so gets no pedestal logic.
        BlockPos stored = OneBlockData.get(level).state(level.dimension()).magicPos;
        if (stored != null) return stored;
        return level.dimension() == Level.OVERWORLD ? OVERWORLD_MAGIC_POS : null;
    }

    /**
     * Default state of a block; leaves are made persistent so they don't decay away from logs.
     */
    private static BlockState safeState(Block block) {
        BlockState state = block.defaultBlockState();
        if (block instanceof LeavesBlock) {
            state = state.setValue(LeavesBlock.PERSISTENT, true);
        }
        return state;
    }

    /** Weighted-random pick from a block→weight map. */
    private static Block pickWeightedBlock(Map<Block, Float> weights, boolean solidOnly) {
        float total = 0f;
        for (var e : weights.entrySet()) {
            // The solid-only pick skips falling blocks, so a refilled pedestal cannot start
            // falling again.
            if (solidOnly && e.getKey() instanceof FallingBlock) continue;
            if (e.getValue() <= 0f) continue;
            total += e.getValue();
        }
        // Stone is the answer when no entry has a positive weight.
        if (total <= 0f) return Blocks.STONE;

        // The roll lands in [0, total). For example, weights A 1 and B 3 give a total of 4, and a
        // roll of 2.5 picks B.
        float roll = RNG.nextFloat() * total;
        float acc = 0f;
        Block last = Blocks.STONE;
        for (var e : weights.entrySet()) {
            if (solidOnly && e.getKey() instanceof FallingBlock) continue;
            if (e.getValue() <= 0f) continue;
            last = e.getKey();
            acc += e.getValue();
            if (roll < acc) return e.getKey();
        }
        // The last eligible block is returned when no running sum passed the roll.
        return last;
    }

    /** The world's config, stored on the overworld. */
    private static OneBlockConfigData worldConfig(ServerLevel level) {
        // All dimensions share the one config saved with the overworld.
        return OneBlockConfigData.get(level.getServer().overworld());
    }

    /* ── Grind-Mode helpers ── */

    /** Per-dimension share map. */
    public static Map<Block, Float> sharesMap(OneBlockData data, ResourceKey<Level> dim) {
        return data.state(dim).shares;
    }

    /** The dimension's current charge (0–5). */
    public static float getCharge(OneBlockData data, ResourceKey<Level> dim) {
        return data.state(dim).charge;
    }

    public static void setCharge(OneBlockData data, ResourceKey<Level> dim, float v) {
        // Charge is always kept within 0..MAX_CHARGE.
        data.state(dim).charge = Math.max(0f, Math.min(MAX_CHARGE, v));
    }

    /** Returns a pitch multiplier (0.4-1.0) for pedestal sounds: lower at lower charge — ominous. */
    public static float chargePitchFactor(float charge) {
        // Pitch runs from 0.4 at charge 0 to 1.0 at charge 1 or more. Charge 0.5 gives 0.7.
        return 0.4f + 0.6f * Math.min(1f, charge);
    }

    /** The magic block's blockstate at a given charge. */
    private static BlockState magicStateForCharge(float charge) {
        return OneVoid.MAGIC_BLOCK.get().defaultBlockState()
                .setValue(MagicBlock.CHARGE_LEVEL, MagicBlock.chargeToLevel(charge));
    }

    /** How long (ticks) the charge has been 0 — drives staged late-game curses. */
    public static int getZeroTicks(OneBlockData data, ResourceKey<Level> dim) { return data.state(dim).zeroTicks; }
    public static void setZeroTicks(OneBlockData data, ResourceKey<Level> dim, int v) { data.state(dim).zeroTicks = v; }

    /** How far out decay currently reaches (grows over time once it starts). */
    public static int getDecayRadius(OneBlockData data, ResourceKey<Level> dim) { return data.state(dim).decayRadius; }
    public static void setDecayRadius(OneBlockData data, ResourceKey<Level> dim, int v) { data.state(dim).decayRadius = v; }

    /** Random-tick plants near the magic block — they're "attached" to it, so it feeds them. */
    private static void randomTickNearbyPlants(ServerLevel level, BlockPos magic) {
        int radius = 12;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 8; i++) {
            // Samples fall within 12 blocks sideways of the pedestal.
            int dx = RNG.nextInt(radius * 2 + 1) - radius;
            int dy = RNG.nextInt(9) - 4; // magic_y ± 4
            int dz = RNG.nextInt(radius * 2 + 1) - radius;
            cursor.set(magic.getX() + dx, magic.getY() + dy, magic.getZ() + dz);
            BlockState s = level.getBlockState(cursor);
            // Blocks without random ticks are skipped.
            if (!s.isRandomlyTicking()) continue;
            // Drive the block's own random-tick logic — same outcome as if the chunk tick
            // landed on it: leaves decay, saplings grow, farmland stays wet, etc.
            s.randomTick(level, cursor.immutable(), level.random);
        }
    }

    /** Spreads grass to nearby dirt blocks (charge ≥ max only). Slow, ~once per minute. */
    private static void spreadGrassNearby(ServerLevel level, BlockPos magic) {
        int radius = 10;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int attempt = 0; attempt < 30; attempt++) {
            int dx = RNG.nextInt(radius * 2 + 1) - radius;
            int dy = RNG.nextInt(5) - 2;
            int dz = RNG.nextInt(radius * 2 + 1) - radius;
            cursor.set(magic.getX() + dx, magic.getY() + dy, magic.getZ() + dz);
            if (level.getBlockState(cursor).getBlock() != Blocks.DIRT) continue;
            BlockState above = level.getBlockState(cursor.above());
            if (above.isAir() || !above.isSolid()) {
                // At most one dirt block turns to grass per call.
                level.setBlock(cursor, Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        cursor.getX() + 0.5, cursor.getY() + 1.0, cursor.getZ() + 0.5,
                        4, 0.3, 0.2, 0.3, 0.02);
                return;
            }
        }
    }

    /** A ring of sculk-soul particles at the decay radius. */
    private static void spawnDecayRing(ServerLevel level, BlockPos magic, int radius) {
        // At least 16 particles per ring. Radius 15 gives 30 and radius 30 gives 60.
        int n = Math.max(16, radius * 2);
        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n;
            double x = magic.getX() + 0.5 + Math.cos(angle) * radius;
            double z = magic.getZ() + 0.5 + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.SCULK_SOUL,
                    x, magic.getY() + 0.2, z, 1, 0, 0.3, 0, 0.01);
        }
    }

    /** The decayed (spooky/corroded) equivalent of a block, or null if it doesn't decay. */
    private static BlockState decayedState(BlockState state) {
        Block b = state.getBlock();
        // Only lit candles change, and only by going out; an unlit candle has no entry in
        // DECAY_SWAPS and is skipped.
        if (b instanceof CandleBlock
                && state.hasProperty(BlockStateProperties.LIT)
                && state.getValue(BlockStateProperties.LIT)) {
            return state.setValue(BlockStateProperties.LIT, false);
        }
        if (b == Blocks.WALL_TORCH) {
            // The wall torch keeps its facing so the soul torch stays on the same wall. Floor
            // torches go through DECAY_SWAPS instead.
            return Blocks.SOUL_WALL_TORCH.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, state.getValue(BlockStateProperties.HORIZONTAL_FACING));
        }
        Block to = DECAY_SWAPS.get(b);
        return to == null ? null : to.defaultBlockState();
    }

    /** Decays the nearest decayable block within the radius; true if one changed. */
    private static boolean decayOneNearby(ServerLevel level, BlockPos magic, int radius) {
        int r2 = radius * radius;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (BlockPos off : DECAY_OFFSETS) {
            int d2 = off.getX() * off.getX() + off.getY() * off.getY() + off.getZ() * off.getZ();
            // This break is correct only while DECAY_OFFSETS stays sorted by squared distance. A
            // radius above DECAY_MAX_RADIUS still stops at the list's end.
            if (d2 > r2) break; // sorted by distance — nothing further is in range
            cursor.set(magic.getX() + off.getX(), magic.getY() + off.getY(), magic.getZ() + off.getZ());
            BlockState state = level.getBlockState(cursor);
            BlockState decayed = decayedState(state);
            // Blocks with no decayed form, and blocks already at the end of a chain such as coarse
            // dirt or mossy cobblestone, are skipped.
            if (decayed == null || decayed == state) continue;
            level.setBlock(cursor, decayed, Block.UPDATE_ALL);
            level.sendParticles(ParticleTypes.SCULK_SOUL,
                    cursor.getX() + 0.5, cursor.getY() + 1.0, cursor.getZ() + 0.5,
                    2, 0.2, 0.1, 0.2, 0.01);
            return true;
        }
        return false;
    }

    /** Make sure every active-age block has a per-dim share (configure / age advance). */
    public static void ensureSharesInitialized(OneBlockData data, ResourceKey<Level> dim,
                                               Map<Block, Float> weights) {
        if (weights.isEmpty()) return;
        Map<Block, Float> shares = sharesMap(data, dim);
        if (shares.isEmpty()) {
            // A fresh map copies each positive weight as the starting share, raised to at least
            // 0.001.
            for (var e : weights.entrySet()) if (e.getValue() > 0f) shares.put(e.getKey(), Math.max(0.001f, e.getValue()));
        } else {
            // Existing shares are kept; only blocks new to the pool get their weight as a starting
            // share. Stale entries stay but are ignored by the rolls.
            for (var e : weights.entrySet()) if (e.getValue() > 0f) shares.computeIfAbsent(e.getKey(), b -> Math.max(0.001f, e.getValue()));
        }
    }

    /** The highest-share pool block; ties go to the higher weight. */
    public static Block findFavorite(Map<Block, Float> weights, Map<Block, Float> shares) {
        Block best = null; float bestShare = -1f, bestWeight = -1f;
        for (var entry : weights.entrySet()) {
            Block b = entry.getKey();
            float w = Math.max(0f, entry.getValue());
            if (w <= 0f) continue;
            float s = shares.getOrDefault(b, 0f);
            // A higher share wins; on equal shares the higher weight wins, and then the first
            // found. Blocks with weight 0 or less are never picked, and null comes back if none
            // qualify.
            if (best == null || s > bestShare || (s == bestShare && w > bestWeight)) {
                best = b; bestShare = s; bestWeight = w;
            }
        }
        return best;
    }

    /**
     * Pops a drop directly above the magic block: the block's real loot-table drops when
     * {@code forceSelf} is false, or the block item itself when true. In Grind Mode a chime
     * or scary sound follows.
     */
    private static void popDropsAbove(ServerLevel level, BlockPos magic, Block dropBlock, ServerPlayer player, boolean forceSelf) {
        // Loot-table drops use the player and the held item, so tool enchantments apply to what
        // the table yields.
        List<ItemStack> drops = forceSelf
                ? List.of(new ItemStack(dropBlock))
                : Block.getDrops(dropBlock.defaultBlockState(), level, magic, null, player,
                player.getMainHandItem());
        double cx = magic.getX() + 0.5;
        double cy = magic.getY() + 1.05; // right on top of the block's surface
        double cz = magic.getZ() + 0.5;
        for (ItemStack stack : drops) {
            if (stack.isEmpty()) continue;
            ItemEntity entity = new ItemEntity(level, cx, cy, cz, stack);
            entity.setDeltaMovement(0, 0, 0); // no initial motion, no spray
            // A 15-tick pickup delay keeps the items on the pedestal briefly before anyone can
            // collect them.
            entity.setPickUpDelay(15);
            level.addFreshEntity(entity);
        }

        // ── Grind-Mode feedback: chime or scary sound on drop ──
        OneBlockConfigData cfg = worldConfig(level);
        // Outside grind mode the drops still spawn; only the sounds are skipped.
        if (!cfg.grindMode) return;
        float charge = getCharge(OneBlockData.get(level), level.dimension());
        float pitchFactor = chargePitchFactor(charge);
        // Above the chime threshold every drop chimes. Below it, 30% of drops play a scary sound
        // and the rest stay silent.
        if (charge >= CHARGE_CHIME_THRESHOLD) {
            float pitch = (0.9f + RNG.nextFloat() * 0.3f) * pitchFactor;
            level.playSound(null, magic, SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.BLOCKS, 1f, pitch);
        } else if (RNG.nextFloat() < SCARY_DROP_CHANCE) {
            SoundEvent scary = SCARY_DROP_SOUNDS.get(RNG.nextInt(SCARY_DROP_SOUNDS.size()));
            float pitch = (0.6f + RNG.nextFloat() * 0.4f) * pitchFactor;
            level.playSound(null, magic, scary, SoundSource.BLOCKS, 0.4f, pitch);
        }
    }

    /**
     * Resolves the block pool for the current dimension and age (age 0 when ages are off).
     */
    public static Map<Block, Float> currentWeights(ServerLevel level) {
        OneBlockConfigData cfg = worldConfig(level);
        OneBlockData data = OneBlockData.get(level);
        var dim = level.dimension();
        int ageIdx = cfg.agesOff ? 0 : data.ageIndex(dim);
        Map<Block, Float> weights = cfg.weightsForAge(dim, ageIdx);
        // The active age may have no block list — fall back to the blocks of all the
        // dimension's ages.
        if (weights.isEmpty() && !cfg.agesOff) {
            // When ages are off, there is no fallback; an empty pool stays empty.
            weights = OneBlockConfig.flattenBlocks(cfg.agesFor(dim));
        }
        return weights;
    }

    /** The first positive-weight pool block (else any pool block, else the blank block). */
    public static Block firstPoolBlock(ServerLevel level) {
        Map<Block, Float> weights = currentWeights(level);
        if (!weights.isEmpty()) {
            for (var e : weights.entrySet()) if (e.getValue() > 0f) return e.getKey();
            return weights.keySet().iterator().next(); // all zero → deterministic first
        }
        return blankBlock(level);
    }

    /** Per-dimension filler (used when the current block distribution has nothing). */
    private static Block blankBlock(ServerLevel level) {
        return level.dimension() == Level.NETHER ? Blocks.NETHERRACK : Blocks.GRASS_BLOCK;
    }

    /** True when the current activation has no pool blocks and no chest loot. */
    private static boolean isBlankConfig(ServerLevel level) {
        Age age = currentAge(level);
        Map<Block, Float> weights = currentWeights(level);
        // A blank configuration needs both an empty pool and an age without chest loot; an age
        // with loot still rolls the pool.
        return weights.isEmpty() && (age == null || !age.hasAnyChestLoot());
    }

    /** First pedestal block for a fresh world: per user config, not a single hardcoded item. */
    private static Block initialIslandBlock(ServerLevel level, OneBlockConfigData cfg) {
        // In grind mode the pedestal is always the magic block, whatever the pool holds.
        if (cfg.grindMode) return OneVoid.MAGIC_BLOCK.get();
        return firstPoolBlock(level);
    }

    /** The age currently active in a world (may be null). */
    public static Age currentAge(ServerLevel level) {
        OneBlockConfigData cfg = worldConfig(level);
        OneBlockData data = OneBlockData.get(level);
        int ageIdx = cfg.agesOff ? 0 : data.ageIndex(level.dimension());
        return cfg.ageAt(level.dimension(), ageIdx);
    }

    private static Block pickFromPool(ServerLevel level) {
        return pickWeightedBlock(currentWeights(level), false);
    }

    private static Block pickSolidFromPool(ServerLevel level) {
        return pickWeightedBlock(currentWeights(level), true);
    }

    /* ── Waves ── */

    /** A summon scheduled to fire after a warning delay. */
    private record PendingWave(ServerLevel level, BlockPos magic, EntityType<?> type, int count, long spawnAt) {}

    /**
     * After a break, rolls a 1-in-avgSpacing chance to pick, announce and schedule a wave
     * from the active age.
     */
    private static void evaluateWaves(ServerLevel level, BlockPos magic, OneBlockConfigData cfg, OneBlockData data) {
        var dim = level.dimension();
        int ageIdx = cfg.agesOff ? 0 : data.ageIndex(dim);
        Age age = cfg.ageAt(dim, ageIdx);
        if (magic == null || age == null || age.waves.isEmpty()) return;
        int spacing = Math.max(1, age.avgSpacing);
        // Each break starts a wave with chance 1/avgSpacing. avgSpacing 50 gives 2%, and 0 or less
        // is treated as 1, which means every break.
        if (RNG.nextFloat() >= 1f / spacing) return;

        MobWave wave = pickWave(age.waves);
        if (wave == null) return;
        EntityType<?> mob = fireWave(level, magic, wave);
        if (mob != null) {
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(mob);
            // An unregistered type stores an empty id, so the countdown shows no mob name.
            data.setWaveIncoming(dim, level.getGameTime() + WAVE_WARN_TICKS, key == null ? "" : key.toString());
        }
    }

    /**
     * Pick a wave by weight among waves that actually have mobs. Returns null if no wave
     * qualifies (no summon this turn).
     */
    private static MobWave pickWave(List<MobWave> waves) {
        float total = 0f;
        // Waves with no mobs or with a weight of 0 or less never count toward the total.
        for (MobWave w : waves) if (w.hasMobs() && w.weight > 0f) total += w.weight;
        if (total <= 0f) return null;
        float roll = RNG.nextFloat() * total;
        float acc = 0f;
        MobWave last = null;
        for (MobWave w : waves) {
            if (!w.hasMobs() || w.weight <= 0f) continue;
            last = w;
            acc += w.weight;
            if (roll < acc) return w;
        }
        return last;
    }

    /**
     * Sends a chat warning and queues the wave's mobs. Returns the chosen mob type, or null
     * when no mob was rolled.
     */
    private static EntityType<?> fireWave(ServerLevel level, BlockPos magic, MobWave wave) {
        // Roll one mob entry from the wave; entries with no entity are skipped.
        MobEntry pick = wave.rollMob(level.random);
        // No warning and no queued spawn when the roll gave no mob.
        if (pick == null || pick.type == null) return null; // no mob, nothing to warn about
        int count = pick.rollCount(level.random);
        // Only the MONSTER category counts as hostile; every other category is announced as
        // friendly.
        boolean hostile = pick.type.getCategory() == MobCategory.MONSTER;
        Component msg = Component.literal((hostile ? "⚠ Hostile" : "✦ Friendly") + " wave incoming")
                .withStyle(s -> s.withColor(hostile ? 0xFF5555 : 0x66FF99));
        // Warn EVERY player in the loaded world (the spawned mobs aren't theirs — anyone
        // nearby should know something is coming), not just the one who broke the block.
        for (ServerPlayer p : level.players()) {
            p.displayClientMessage(msg, false);
        }
        // At 20 ticks a second, 1200 ticks is a one-minute warning. The same deadline is stored
        // for the info display.
        PENDING.add(new PendingWave(level, magic, pick.type, count, level.getGameTime() + WAVE_WARN_TICKS));
        return pick.type;
    }

    /* ── Block info armour stands (title + info lines floating above pedestal) ── */

    /** Tag marking the info armour stands above the pedestal. */
    private static final String INFO_TAG = "onevoid_info";
    /** Vertical spacing between the stacked info lines (small to keep them readable). */
    private static final double INFO_LINE_GAP = 0.27;
    /** Height above the pedestal of the lowest info line. */
    private static final double INFO_BASE_Y = 2.6;

    /**
     * Creates or repositions the pedestal info armour stands. Called once per
     * second from {@link #onLevelTick}. Removes them when disabled in config.
     */
    private static void updateInfoDisplay(ServerLevel level, OneBlockConfigData cfg, BlockPos magic) {
        double px = magic.getX() + 0.5;
        double pz = magic.getZ() + 0.5;
        // The search box reaches 4 blocks past the block's faces. The highest possible plate, with
        // 5 lines, sits 3.68 above the block, so every plate is found again on the next refresh.
        var area = new AABB(magic).inflate(2, 4, 2);
        List<ArmorStand> plates = level.getEntitiesOfClass(ArmorStand.class, area,
                s -> s.getTags().contains(INFO_TAG));

        if (!cfg.showBlockInfo) { // hidden → clear any stands, leaving no orphan plates
            for (ArmorStand s : plates) s.discard();
            return;
        }

        List<Component> lines = buildInfoLines(level, cfg, level.dimension());
        // Extra plates are discarded and missing ones spawned until the counts match. Every
        // remaining plate then gets its position and text reset, so the order in which plates were
        // found does not matter.
        int want = lines.size();
        while (plates.size() > want) plates.remove(plates.size() - 1).discard(); // count changed
        while (plates.size() < want) plates.add(spawnPlate(level, px, magic.getY() + INFO_BASE_Y, pz)); // first show

        for (int i = 0; i < want; i++) {
            ArmorStand plate = plates.get(i);
            // Lines are stacked from the top down. With 4 lines and a base of 2.6, the title sits
            // at 2.6 + 3 × 0.27 = 3.41 above the block and the last line at 2.6.
            plate.setPos(px, magic.getY() + INFO_BASE_Y + (want - 1 - i) * INFO_LINE_GAP, pz);
            plate.setCustomName(lines.get(i));
            plate.setCustomNameVisible(true);
        }
    }

    private static ArmorStand spawnPlate(ServerLevel level, double x, double y, double z) {
        ArmorStand plate = new ArmorStand(level, x, y, z);
        plate.setInvisible(true);
        plate.setNoGravity(true);
        plate.setSilent(true);
        plate.setInvulnerable(true);
        CompoundTag st = plate.saveWithoutId(new CompoundTag());
        // The marker flag is set by saving the stand to NBT, setting "Marker" and loading it back.
        // The invisible, gravity, silent and invulnerable flags set above are saved too, so they
        // survive the reload.
        st.putBoolean("Marker", true);
        plate.load(st); // Marker = no hitbox; only the nametag shows
        plate.addTag(INFO_TAG);
        level.addFreshEntity(plate);
        return plate;
    }

    /** The live info block: title, per-age drop count, wave countdown/tier, breaks, grind charge. */
    private static List<Component> buildInfoLines(ServerLevel level, OneBlockConfigData cfg, ResourceKey<Level> dim) {
        OneBlockData data = OneBlockData.get(level);
        int ageIdx = cfg.agesOff ? 0 : data.ageIndex(dim);
        Age age = cfg.ageAt(dim, ageIdx);
        String ageName = age != null ? age.name : "Age";
        int need = age != null ? age.dropsToAdvance : 0;
        // Already at the final age (or ages are off) → it's permanent, show just the name.
        boolean finalAge = cfg.agesOff || age == null || need <= 0
                || ageIdx >= cfg.agesFor(dim).size() - 1;
        // The drop counter is shown only when there is a later age to reach and a positive
        // threshold for reaching it.
        String ageStr = finalAge
                ? ageName
                : ageName + " (" + data.ageDrops(dim) + "/" + need + ")";
        final var GRAY = ChatFormatting.GRAY;
        final var WHITE = ChatFormatting.WHITE;

        List<Component> lines = new ArrayList<>(4);
        lines.add(Component.literal("Void Block")
                .withStyle(s -> s.withColor(0x55E0FF).withBold(true)));
        lines.add(Component.literal("Age: ").withStyle(GRAY)
                .append(Component.literal(ageStr).withStyle(WHITE)));

        boolean hasWaves = age != null && age.waves.stream().anyMatch(MobWave::hasMobs);
        if (hasWaves) {
            long until = data.waveIncomingUntil(dim);
            long now = level.getGameTime();
            if (now < until) {
                // Seconds are rounded up. 1199 ticks left shows 60s and a single tick shows 1s, so
                // the countdown never reads 0s while the wave is pending.
                int sec = (int) Math.ceil((until - now) / 20.0);
                String mob = prettyMob(data.waveIncomingMob(dim));
                String txt = "⚠ Wave in " + sec + "s" + (mob.isEmpty() ? "" : " (" + mob + ")");
                lines.add(Component.literal(txt).withStyle(s -> s.withColor(0xFF6B6B)));
            } else {
                lines.add(Component.literal("Wave: ").withStyle(GRAY)
                        .append(Component.literal("~1 per " + Math.max(1, age.avgSpacing)).withStyle(WHITE))); // wave cadence in breaks
            }
        }

        lines.add(Component.literal("Mined: ").withStyle(GRAY)
                .append(Component.literal(String.valueOf(data.totalMined(dim))).withStyle(WHITE))); // breaks so far

        if (cfg.grindMode) {
            // The charge is clamped to 0..1 so each colour channel stays within 0..255. Charge 0
            // gives 0xFF2850 (red) and charge 1 or more gives 0x00F050 (green); the percent shows
            // 100% for any charge of 1 or above.
            float c = Math.max(0f, Math.min(1f, getCharge(data, dim)));
            int col = ((int) ((1f - c) * 255f) << 16) | ((int) (40f + c * 200f) << 8) | 0x50;
            int pct = Math.round(c * 100f); // 0–100%, not the raw 0–5 sum
            lines.add(Component.literal("Charge: ").withStyle(GRAY)
                    .append(Component.literal(pct + "%").withStyle(s -> s.withColor(col))));
        }
        return lines;
    }

    /** Hand every Start-Kit item to a player on their world's first login. */
    private static void grantStartItems(ServerPlayer player, OneBlockConfigData cfg) {
        List<ItemStack> kit = new ArrayList<>();
        collectStartItems(cfg.overworldAges, kit);
        collectStartItems(cfg.netherAges, kit);
        collectStartItems(cfg.endAges, kit);
        for (var list : cfg.customAges.values()) collectStartItems(list, kit);
        for (ItemStack give : kit) {
            // A kit item that does not fit in the inventory is dropped at the player's feet.
            if (!player.getInventory().add(give)) player.drop(give, false);
        }
    }

    /** Appends one stack per startKit item child across an age list. */
    private static void collectStartItems(List<Age> ages, List<ItemStack> out) {
        for (Age a : ages) {
            for (ContentNode n : a.content) {
                if (!n.isGroup() || !n.startKit) continue;
                for (ContentNode ch : n.children) {
                    if (ch.kind != ContentNode.Kind.ITEM) continue;
                    Item it = a.itemFor(ch);
                    // Every kit item gives at least one.
                    if (it != null) out.add(new ItemStack(it, Math.max(1, ch.count)));
                }
            }
        }
    }

    /** Display name for an entity id, or empty if unknown. */
    private static String prettyMob(String id) {
        if (id == null || id.isEmpty()) return "";
        return EntityType.byString(id)
                .map(t -> t.getDescription().getString())
                .orElse("");
    }

    /** Spawn anything whose warning has elapsed (called every level tick). */
    private static void processPendingWaves(ServerLevel level) {
        // The queue lives only in memory and is shared by all levels; it is emptied on server
        // start, so no wave carries over a restart.
        if (PENDING.isEmpty()) return;
        long now = level.getGameTime();
        Iterator<PendingWave> it = PENDING.iterator();
        while (it.hasNext()) {
            PendingWave pw = it.next();
            // Each level's tick spawns only its own waves whose time has come; the rest wait.
            if (pw.level() != level || now < pw.spawnAt()) continue;
            spawnMobs(pw.level(), pw.magic(), pw.type(), pw.count());
            it.remove();
        }
    }

    private static void spawnMobs(ServerLevel level, BlockPos magic, EntityType<?> type, int count) {
        for (int i = 0; i < count; i++) {
            BlockPos spot = findSpawnSpot(level, magic);
            if (spot == null) continue;
            Entity entity = type.create(level);
            if (entity == null) continue;
            // Each mob faces a random yaw.
            entity.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
            if (entity instanceof Mob mob) {
                // Only Mob subclasses go through finalizeSpawn; other entities are added as
                // created.
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spot), MobSpawnType.EVENT, null);
            }
            level.addFreshEntity(entity);
        }
    }

    /** A free pocket near (never on) the magic block for a spawned mob to stand. */
    private static BlockPos findSpawnSpot(ServerLevel level, BlockPos magic) {
        for (int attempt = 0; attempt < 24; attempt++) {
            // Spots are tried within 3 blocks sideways and 1 up or down of the pedestal.
            int dx = level.random.nextInt(7) - 3;
            int dz = level.random.nextInt(7) - 3;
            int dy = level.random.nextInt(3) - 1; // mob roughly at the block's level
            BlockPos base = magic.offset(dx, dy, dz);
            if (base.equals(magic)) continue;
            // A spot needs two air blocks for the body and a non-air block beneath.
            if (level.getBlockState(base).isAir()
                    && level.getBlockState(base.above()).isAir()
                    && !level.getBlockState(base.below()).isAir()) {
                return base; // air body + solid floor
            }
        }
        // If all 24 tries fail, directly above the pedestal is used if it is air. Otherwise this
        // mob is skipped, so a wave can spawn fewer mobs than rolled.
        BlockPos above = magic.above();
        return level.getBlockState(above).isAir() ? above : null; // last resort: directly above
    }

    /* ── Loot: age chests ── */

    /** The first undelivered one-off table of an age that has loot, or null. */
    private static ChestTable findPendingOneOff(Age age, OneBlockData data, ResourceKey<Level> dim) {
        if (age == null) return null;
        for (ChestTable t : age.chestTables) {
            if (t.oneOff && t.hasLoot() && !data.isChestDelivered(dim, t.id)) return t;
        }
        return null;
    }

    /**
     * Places every undelivered chest table of an age that has loot and marks each as delivered.
     */
    private static void grantMissedChestsForAge(ServerLevel level, BlockPos magic, Age age,
                                                OneBlockData data, ResourceKey<Level> dim,
                                                ServerPlayer player) {
        if (age == null || magic == null) return;
        int granted = 0;
        for (ChestTable t : age.chestTables) {
            if (!t.hasLoot() || data.isChestDelivered(dim, t.id)) continue;
            if (!placeFilledChest(level, magic, t, player)) continue;
            data.markChestDelivered(dim, t.id);
            granted++;
        }
        if (granted > 0) {
            player.displayClientMessage(
                    Component.literal("OneVoid: age chests delivered (" + granted + ") before advancing"), false);
        }
    }

    /**
     * Rolls every valid entry of a table once and splits the results into stacks no larger
     * than their maximum stack size.
     */
    private static List<ItemStack> rollChestStacks(ServerLevel level, ChestTable table) {
        List<ItemStack> out = new ArrayList<>();
        if (table == null || !table.hasLoot()) return out;
        for (LootEntry e : table.loot) {
            if (!e.isValid()) continue;
            ItemStack rolled = e.roll(level.random);
            if (rolled.isEmpty()) continue;
            int remaining = rolled.getCount();
            // Rolls are split into full stacks plus a remainder. For example, 70 of an item that
            // stacks to 64 become 64 and 6, and 40 ender pearls become 16, 16 and 8.
            int max = Math.max(1, rolled.getMaxStackSize());
            while (remaining > 0) {
                int n = Math.min(max, remaining);
                out.add(rolled.copyWithCount(n));
                remaining -= n;
            }
        }
        return out;
    }

    /**
     * First free spot for a loot chest: directly above the pedestal, then cardinals, then a
     * small radius.
     */
    private static BlockPos findChestSpot(ServerLevel level, BlockPos magic) {
        BlockPos above = magic.above();
        if (level.getBlockState(above).isAir()) return above;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos p = magic.relative(d);
            if (level.getBlockState(p).isAir()) return p;
            BlockPos pUp = p.above();
            if (level.getBlockState(pUp).isAir()) return pUp;
        }
        for (int dy = 0; dy <= 2; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos p = magic.offset(dx, dy, dz);
                    if (p.equals(magic)) continue;
                    if (level.getBlockState(p).isAir()) return p;
                }
            }
        }
        return null;
    }

    /**
     * Rolls a chest table and places a vanilla chest (loaded with the rolls) next to the pedestal.
     * Returns true when loot was delivered. When no free space exists, falls back to dropping
     * the same rolled stacks on the pedestal top.
     */
    private static boolean placeFilledChest(ServerLevel level, BlockPos magic, ChestTable table, ServerPlayer player) {
        if (table == null || !table.hasLoot()) return false;
        List<ItemStack> stacks = rollChestStacks(level, table);
        // If nothing was rolled, this returns false, so callers do not mark the table as
        // delivered.
        if (stacks.isEmpty()) return false;

        BlockPos spot = findChestSpot(level, magic);
        // No free spot was found. The same rolled stacks land on the pedestal top instead, and
        // delivery still counts as done.
        if (spot == null) {
            double cx = magic.getX() + 0.5;
            double cy = magic.getY() + 1.05;
            double cz = magic.getZ() + 0.5;
            for (ItemStack stack : stacks) {
                ItemEntity entity = new ItemEntity(level, cx, cy, cz, stack);
                entity.setDeltaMovement(0, 0, 0);
                entity.setPickUpDelay(15);
                level.addFreshEntity(entity);
            }
            player.displayClientMessage(Component.literal("OneVoid: no space for chest — loot dropped"), true);
            return true;
        }

        Direction facing = player.getDirection().getOpposite();
        // The chest is turned to face opposite the player's facing, so its front looks back at the
        // player.
        BlockState chestState = Blocks.CHEST.defaultBlockState();
        if (chestState.hasProperty(ChestBlock.FACING)) chestState = chestState.setValue(ChestBlock.FACING, facing);
        level.setBlock(spot, chestState, Block.UPDATE_ALL);
        if (level.getBlockEntity(spot) instanceof ChestBlockEntity chest) {
            int slot = 0;
            int size = chest.getContainerSize();
            for (ItemStack stack : stacks) {
                // Stacks go into the first empty slots in order, skipping any already filled.
                if (slot >= size) break;
                while (slot < size && !chest.getItem(slot).isEmpty()) slot++;
                if (slot >= size) break;
                chest.setItem(slot, stack);
                slot++;
            }
            chest.setChanged();
        }
        level.playSound(null, spot, SoundEvents.CHEST_LOCKED, SoundSource.BLOCKS, 0.8f, 1.0f);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                spot.getX() + 0.5, spot.getY() + 0.8, spot.getZ() + 0.5,
                10, 0.3, 0.2, 0.3, 0.02);
        String label = table.name == null || table.name.isBlank() ? "Chest" : table.name;
        player.displayClientMessage(Component.literal("OneVoid: " + label + " placed!"), true);
        return true;
    }

    /** Pops the winner's drops and notifies the HUD hook. */
    private static void grantBlockDrop(ServerLevel level, BlockPos magic, Block winner, ServerPlayer player, boolean forceSelf) {
        popDropsAbove(level, magic, winner, player, forceSelf);
        HUD_ON_DROP.accept(winner);
    }

    /**
     * Counts one successful drop toward the current age and advances to the next age once
     * its threshold is reached.
     */
    private static void onSuccessfulDrop(ServerLevel level, ServerPlayer player) {
        OneBlockConfigData cfg = worldConfig(level);
        if (cfg.agesOff) return;
        OneBlockData data = OneBlockData.get(level);
        var dim = level.dimension();
        List<Age> ages = cfg.agesFor(dim);
        if (ages.isEmpty()) return;

        // The stored index is clamped to the last age, so a shorter age list never indexes out of
        // range.
        int index = Math.min(data.ageIndex(dim), ages.size() - 1);
        Age age = ages.get(index);
        int drops = data.ageDrops(dim) + 1;
        data.setAgeDrops(dim, drops);
        data.setDirty();

        // The last age, or one with no positive threshold, never advances.
        if (index >= ages.size() - 1 || age.dropsToAdvance <= 0) return;
        if (drops < age.dropsToAdvance) return;

        int next = index + 1;
        data.setAgeIndex(dim, next);
        data.setAgeDrops(dim, 0);
        // Shares are rebuilt from the next age's own block list. If that list is empty, they stay
        // empty until a break fills them from the fallback pool in currentWeights.
        sharesMap(data, dim).clear(); // fresh drop-share waterfall for the new age
        Map<Block, Float> nextWeights = cfg.weightsForAge(dim, next);
        ensureSharesInitialized(data, dim, nextWeights);
        data.setDirty();

        Age nextAge = ages.get(next);
        player.displayClientMessage(Component.literal("OneVoid: Age advanced → " + nextAge.name + "!"), false);
        level.playSound(null, player.blockPosition(),
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.8f, 1.0f);
    }

    /** Creates (once) the central magic block in every void dimension on server start. */
    public static void onServerStarted(MinecraftServer server) {
        PENDING.clear(); // a fresh world never inherits warnings
        ServerLevel overworld = server.overworld();
        if (!isVoidWorld(overworld)) return; // only void worlds get a magic block

        OneBlockConfigData cfg = OneBlockConfigData.get(overworld);
        // fromDisk is false only when the world has no saved config, so the global template is
        // copied once and later edits stay per world.
        if (!cfg.fromDisk) {
            cfg.overworldAges = Age.copyList(OneBlockConfig.OVERWORLD_AGES);
            cfg.netherAges = Age.copyList(OneBlockConfig.NETHER_AGES);
            cfg.endAges = Age.copyList(OneBlockConfig.END_AGES);
            cfg.grindMode = OneBlockConfig.grindMode;
            cfg.agesOff = OneBlockConfig.agesOff;
            cfg.showBlockInfo = OneBlockConfig.showBlockInfo;
            cfg.startDimension = OneBlockConfig.startDimension;
            cfg.voidDimensions = new LinkedHashSet<>(OneBlockConfig.voidDimensions);
            cfg.startDimensionId = OneBlockConfig.startDimensionId;
            cfg.customAges = new LinkedHashMap<>();
            for (var cEntry : OneBlockConfig.customAges.entrySet()) {
                cfg.customAges.put(cEntry.getKey(), Age.copyList(cEntry.getValue()));
            }
            cfg.nothingLock = OneBlockConfig.nothingLock;
            cfg.dropPenalty = OneBlockConfig.dropPenalty;
            cfg.chargeDrainPerBreak = OneBlockConfig.chargeDrainPerBreak;
            cfg.chargeRecoverNearPerSec = OneBlockConfig.chargeRecoverNearPerSec;
            cfg.chargeRecoverAwayMul = OneBlockConfig.chargeRecoverAwayMul;
            cfg.chargeNearRadius = OneBlockConfig.chargeNearRadius;
            cfg.chargeMaxFatigueNothing = OneBlockConfig.chargeMaxFatigueNothing;
            cfg.setDirty();
            OneVoid.LOGGER.info("OneVoid: seeded new world config (grind={}, ages OW={} Nether={})",
                    cfg.grindMode, cfg.overworldAges.size(), cfg.netherAges.size());
        }

        // The chunk index is the block coordinate shifted right by 4: x 0 and z 0 are chunk 0, 0.
        // Forcing it keeps the pedestal ticking with no player near.
        overworld.setChunkForced(OVERWORLD_MAGIC_POS.getX() >> 4, OVERWORLD_MAGIC_POS.getZ() >> 4, true);
        // An existing block is kept, so reloading a world never resets its pedestal.
        if (overworld.getBlockState(OVERWORLD_MAGIC_POS).isAir()) {
            Block initial = initialIslandBlock(overworld, cfg);
            overworld.setBlock(OVERWORLD_MAGIC_POS, safeState(initial), Block.UPDATE_ALL);
        }
        // Spawn players on top of the magic block.
        overworld.setDefaultSpawnPos(OVERWORLD_MAGIC_POS.above(), 0.0F);
        OneBlockData.get(overworld).state(Level.OVERWORLD).magicPos = OVERWORLD_MAGIC_POS;
        OneVoid.LOGGER.info("OneVoid overworld magic block ready at {} (grindMode={})", OVERWORLD_MAGIC_POS, cfg.grindMode);

        // No dragon fight in a void End.
        ServerLevel end = server.getLevel(Level.END);
        if (end != null && isVoidWorld(end)) suppressEndDragonFight(end);

        // Re-apply void generation to any runtime-created void dimensions this world used.
        for (String id : cfg.voidDimensions) {
            // Ids that fail to parse or have no loaded level are skipped.
            ServerLevel target = levelById(server, id);
            if (target != null) RuntimeVoider.voidLevel(target);
        }
    }

    /** Resolves a stored dimension id to its level. */
    private static ServerLevel levelById(MinecraftServer server, String id) {
        ResourceLocation loc = ResourceLocation.tryParse(id);
        if (loc == null) return null;
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, loc));
    }

    /** Drops the dragon fight data so the End never re-summons it. */
    private static void suppressEndDragonFight(ServerLevel end) {
        // With no fight data, the End has no dragon fight to run.
        end.setDragonFight(null);
    }

    /** On first entry into a void dimension, places its magic block under the player. */
    public static void onChangeDim(ServerPlayer player, ResourceKey<Level> to) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        ServerLevel level = server.getLevel(to);
        if (level == null || !isVoidWorld(level)) return;
        OneBlockData data = OneBlockData.get(level);
        // A dimension gets its pedestal once; later entries keep the stored position.
        if (data.state(to).magicPos != null) return; // only first entry places it

        // One block under the landing point so it spawns under the player.
        BlockPos magic = player.blockPosition().below();
        // Defer the placement to a later server task.
        server.execute(() -> {
            DimState s = data.state(to);
            // The position is checked again when the task runs, because another task may have
            // placed it since scheduling. The position itself was taken from the player before the
            // task was scheduled.
            if (s.magicPos != null) return;
            level.setChunkForced(magic.getX() >> 4, magic.getZ() >> 4, true);
            level.setBlock(magic, safeState(initialIslandBlock(level, worldConfig(level))), Block.UPDATE_ALL);
            s.magicPos = magic;
            data.setDirty();
            // The player lands centred on top of the new pedestal.
            player.teleportTo(level, magic.getX() + 0.5, magic.getY() + 1.0, magic.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
            OneVoid.LOGGER.info("OneVoid magic block placed in {} at {}", to.location(), magic);
        });
    }

    /** On entry into a void End, drops its dragon fight again so the dragon never comes back. */
    public static void onChangeDimEnd(ServerPlayer player, ResourceKey<Level> to) {
        MinecraftServer server = player.getServer();
        if (to != Level.END || server == null) return;
        ServerLevel end = server.getLevel(Level.END);
        if (end != null && isVoidWorld(end)) suppressEndDragonFight(end);
    }

    /**
     * Voids a level, then sends a player there and lets {@link #onChangeDim} place its
     * magic block. Returns false if the level could not be voided.
     */
    public static boolean sendToVoidDimension(ServerPlayer player, ServerLevel target) {
        // If voiding fails, no teleport or placement happens.
        if (!RuntimeVoider.voidLevel(target)) return false;
        var to = target.dimension();
        // Recorded in the world config so the next start voids it again.
        OneBlockConfigData cfg = worldConfig(target);
        if (cfg.voidDimensions.add(to.location().toString())) cfg.setDirty();
        target.setChunkForced(0, 0, true); // keep the start chunk loaded + ticking
        player.teleportTo(target, 0.5, 100.0, 0.5, player.getYRot(), player.getXRot());
        // Place + register the magic block.
        onChangeDim(player, to);
        return true;
    }

    /** First-ever join of this world: start items, then the configured start dimension. */
    public static void onPlayerLogin(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        ServerLevel overworld = server.overworld();
        if (!isVoidWorld(overworld)) return;

        OneBlockData home = OneBlockData.get(overworld);
        String id = player.getUUID().toString();
        // Tracked per player UUID, so each player gets the kit and start teleport once per world.
        if (home.spawnedPlayers.contains(id)) return; // not first join of this world
        home.spawnedPlayers.add(id);
        home.setDirty();

        // Start-Kit items (authored in config, granted once on the world's first join).
        grantStartItems(player, worldConfig(overworld));

        // A specific (possibly runtime-created) start dimension wins over the Nether/End slot.
        String startId = worldConfig(overworld).startDimensionId;
        if (startId != null && !startId.isEmpty()) {
            ServerLevel startLevel = levelById(server, startId);
            if (startLevel != null) {
                server.execute(() -> sendToVoidDimension(player, startLevel));
                return;
            }
        }

        int startDim = worldConfig(overworld).startDimension;
        // 0 keeps the overworld, 1 means the Nether, and any other value means the End.
        if (startDim == 0) return;

        ServerLevel target = server.getLevel(startDim == 1 ? Level.NETHER : Level.END);
        if (target == null || !isVoidWorld(target)) return;

        // Defer the teleport to a later server task.
        server.execute(() -> {
            BlockPos magic = ensureStartMagic(target, startDim);
            if (magic == null) return;
            player.teleportTo(target, magic.getX() + 0.5, magic.getY() + 1.0, magic.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
            OneVoid.LOGGER.info("OneVoid: spawned {} in start dimension {}",
                    player.getGameProfile().getName(), startDim);
        });
    }

    /**
     * Respawn in the start dimension. Players with a respawn position are left to vanilla;
     * everyone else is sent to their configured start dimension.
     */
    public static void onPlayerRespawn(ServerPlayer player, boolean endConquered) {
        if (endConquered) return; // player won the End and is returning via exit portal
        MinecraftServer server = player.getServer();
        if (server == null) return;
        ServerLevel overworld = server.overworld();
        if (!isVoidWorld(overworld)) return;

        // If the player has a respawn point (bed home), vanilla already sends them
        // there — we must not override.
        if (player.getRespawnPosition() != null) return;

        // A specific start dimension wins over the Nether/End slot.
        String startId = worldConfig(overworld).startDimensionId;
        if (startId != null && !startId.isEmpty()) {
            ServerLevel startLevel = levelById(server, startId);
            if (startLevel != null) {
                server.execute(() -> sendToVoidDimension(player, startLevel));
                return;
            }
        }

        int startDim = worldConfig(overworld).startDimension;
        if (startDim == 0) return;
        ServerLevel target = server.getLevel(startDim == 1 ? Level.NETHER : Level.END);
        if (target == null || !isVoidWorld(target)) return;

        server.execute(() -> {
            BlockPos magic = ensureStartMagic(target, startDim);
            if (magic == null) return;
            player.teleportTo(target, magic.getX() + 0.5, magic.getY() + 1.0, magic.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
        });
    }

    /** The start dimension's magic pos (set exactly once). Ensures chunk, block, and state. */
    private static BlockPos ensureStartMagic(ServerLevel level, int startDim) {
        BlockPos existing = magicPosFor(level);
        if (existing != null) return existing;
        // The End start sits at x 100, which is chunk 6, 0.
        BlockPos pos = startDim == 1 ? NETHER_START_POS : END_START_POS;
        level.setChunkForced(pos.getX() >> 4, pos.getZ() >> 4, true);
        OneBlockConfigData cfg = worldConfig(level);
        if (level.getBlockState(pos).isAir()) {
            level.setBlock(pos, safeState(initialIslandBlock(level, cfg)), Block.UPDATE_ALL);
        }
        OneBlockData data = OneBlockData.get(level);
        data.state(startDim == 1 ? Level.NETHER : Level.END).magicPos = pos;
        data.setDirty();
        return pos;
    }

    /**
     * When a falling block appears at the magic block position (the pedestal started
     * falling), refill the pedestal with a solid block rolled from the active pool.
     */
    public static void onEntityJoinLevel(Level eventLevel, Entity eventEntity) {
        if (!(eventLevel instanceof ServerLevel level)) return;
        if (!isVoidWorld(level)) return;
        if (!(eventEntity instanceof FallingBlockEntity fb)) return; // ← true falling blocks only, never item entities
        BlockPos magic = magicPosFor(level);
        if (magic == null) return;
        BlockPos pos = fb.blockPosition();
        // Only a falling block that starts exactly at the pedestal position triggers the refill;
        // falling blocks anywhere else are ignored.
        if (pos.getX() != magic.getX() || pos.getZ() != magic.getZ()) return;
        if (pos.getY() != magic.getY()) return;
        // The refill is a solid roll from the pool in every mode.
        Block support = pickSolidFromPool(level);
        level.setBlock(magic, safeState(support), Block.UPDATE_ALL);
    }

    /** Discards falling blocks that have dropped below the void depth threshold. */
    private static void cullVoidFallingBlocks(ServerLevel level) {
        // Falling blocks are culled below y -16 in the Nether and y -32 elsewhere.
        int killY = level.dimension() == Level.NETHER ? -16 : -32;
        for (FallingBlockEntity fb : level.getEntities(EntityTypeTest.forClass(FallingBlockEntity.class),
                f -> f.getY() < killY)) {
            fb.discard();
        }
    }

    private static void regeneratePedestal(ServerLevel level, OneBlockConfigData cfg, BlockPos magic) {
        if (cfg.grindMode) {
            OneBlockData data = OneBlockData.get(level);
            level.setBlock(magic, magicStateForCharge(getCharge(data, level.dimension())), Block.UPDATE_ALL);
        } else if (isBlankConfig(level)) {
            level.setBlock(magic, safeState(blankBlock(level)), Block.UPDATE_ALL);
        } else {
            level.setBlock(magic, safeState(pickFromPool(level)), Block.UPDATE_ALL);
        }
    }

    public static void onLevelTick(Level eventLevel) {
        if (!(eventLevel instanceof ServerLevel level)) return;
        if (!isVoidWorld(level)) return;
        // Pending waves spawn even when the dimension has no pedestal position.
        processPendingWaves(level); // warnings fire even if the magic block died
        cullVoidFallingBlocks(level);

        BlockPos magic = magicPosFor(level);
        if (magic == null) return;
        OneBlockConfigData cfg = worldConfig(level);
        // A missing pedestal is rebuilt every tick in both modes.
        if (level.getBlockState(magic).isAir()) {
            regeneratePedestal(level, cfg, magic);
        }

        // Refresh the floating block-info armour stands once a second. Runs regardless of grind mode.
        if (level.getGameTime() % 20L == 0L) updateInfoDisplay(level, cfg, magic);

        // Everything below runs in grind mode only.
        if (!cfg.grindMode) return;

        long tick = level.getGameTime();
        OneBlockData data = OneBlockData.get(level);
        var dim = level.dimension();
        float charge = getCharge(data, dim);
        float pitchFactor = chargePitchFactor(charge);

        /* Once a second: with a player within chargeNearRadius, a partly drained charge tops
                 back up toward 1; with nobody near, the charge recovers at the away rate. */
        if (tick % 20L == 0L && charge < MAX_CHARGE) {
            // Recovery runs once a second and only below MAX_CHARGE. Nearness is the squared
            // distance to the block centre, measured against chargeNearRadius squared.
            boolean nearby = false;
            double r2 = cfg.chargeNearRadius * cfg.chargeNearRadius;
            for (ServerPlayer p : level.players()) {
                if (p.distanceToSqr(magic.getX() + 0.5, magic.getY() + 0.5, magic.getZ() + 0.5) < r2) {
                    nearby = true;
                    break;
                }
            }
            if (nearby) {
                if (charge > 0f && charge < 1f) {
                    // With a player near, only a charge strictly between 0 and 1 refills, and
                    // never past 1. A charge of exactly 0 does not move here while someone stays
                    // near; only the nobody-near branch lifts it.
                    float next = charge + cfg.chargeRecoverNearPerSec;
                    if (next > 1f) next = 1f;
                    setCharge(data, dim, next);
                    data.setDirty();
                    charge = getCharge(data, dim);
                }
            } else {
                // With nobody near, the charge climbs at the near rate times chargeRecoverAwayMul,
                // up to MAX_CHARGE through setCharge's clamp. For example, a near rate of 0.02 and
                // a multiplier of 2 give 0.04 per second, so 0 to 5 takes 125 seconds.
                float next = charge + cfg.chargeRecoverNearPerSec * cfg.chargeRecoverAwayMul;
                setCharge(data, dim, next);
                data.setDirty();
                charge = getCharge(data, dim);
            }
        }

        /* sync the pedestal's charge-level state to the current charge */
        BlockState here = level.getBlockState(magic);
        // Only a magic block is updated, and only when its level actually differs, so no block
        // update is sent every tick.
        if (here.getBlock() == OneVoid.MAGIC_BLOCK.get()) {
            int wantedLevel = MagicBlock.chargeToLevel(charge);
            int currentLevel = here.getValue(MagicBlock.CHARGE_LEVEL);
            if (wantedLevel != currentLevel) {
                level.setBlock(magic, here.setValue(MagicBlock.CHARGE_LEVEL, wantedLevel), Block.UPDATE_ALL);
            }
        }

        /* Count ticks spent at zero charge; any charge resets the count and the decay radius. */
        if (charge <= 0f) {
            // This counter only runs while grind mode is on and the dimension has a magic
            // position. Any positive charge sets it back to 0 and the radius back to
            // DECAY_INIT_RADIUS.
            setZeroTicks(data, dim, getZeroTicks(data, dim) + 1);
        } else {
            if (getZeroTicks(data, dim) != 0) setZeroTicks(data, dim, 0);
            if (getDecayRadius(data, dim) != DECAY_INIT_RADIUS) {
                setDecayRadius(data, dim, DECAY_INIT_RADIUS);
                data.setDirty();
            }
        }
        int zeroTicks = getZeroTicks(data, dim);
        int curRadius = getDecayRadius(data, dim);

        /* Once charge has stayed empty for long enough, decay starts and its radius slowly grows. */
        if (zeroTicks >= DECAY_REQUIRED_ZERO_TICKS) {
            // Decay time is counted from the first tick past the zero-charge requirement. The
            // radius grows by one each 600 active ticks: zeroTicks 800 takes it from 15 to 16, and
            // reaching 30 needs 15 steps, or 9000 ticks after decay starts.
            int ticksDecayActive = zeroTicks - DECAY_REQUIRED_ZERO_TICKS;
            // The check ticksDecayActive > 0 keeps the radius from growing on the very tick decay
            // begins.
            if (ticksDecayActive > 0 && ticksDecayActive % DECAY_GROW_INTERVAL_TICKS == 0
                    && curRadius < DECAY_MAX_RADIUS) {
                setDecayRadius(data, dim, curRadius + 1);
                data.setDirty();
                spawnDecayRing(level, magic, curRadius + 1);
            }
            // Decay ring particles
            if (tick % DECAY_RING_INTERVAL_TICKS == 0) {
                // curRadius was read before any growth on this tick, so on a growth tick a ring is
                // drawn at both the old and the new radius.
                spawnDecayRing(level, magic, curRadius);
            }
            // Decay blocks at a steady pace
            if (tick % DECAY_INTERVAL_TICKS == 0) {
                // Only one block changes per interval, and always the nearest decayable one. A
                // chained block such as stone becomes cobblestone and then mossy cobblestone
                // before anything farther out is touched.
                decayOneNearby(level, magic, curRadius);
            }
        }

        // ── Environmental ambience (Grind Mode only) ──

        /* Unsettling whispers when charge is dangerously low */
        if (charge < CHARGE_DARKNESS_THRESHOLD && tick % 80L == 0L && RNG.nextFloat() < 0.25f) {
            // A whisper is tried every 80 ticks with a 25% chance, about one every 16 seconds.
            SoundEvent whisper = WHISPER_SOUNDS.get(RNG.nextInt(WHISPER_SOUNDS.size()));
            float wpitch = 0.3f + RNG.nextFloat() * 0.3f;
            level.playSound(null, magic, whisper, SoundSource.AMBIENT, 0.35f, wpitch);
        }

        if (zeroTicks >= DECAY_REQUIRED_ZERO_TICKS && tick % 60L == 0L && RNG.nextFloat() < 0.35f) {
            // A horror sound is tried every 60 ticks with a 35% chance, only once decay is active.
            SoundEvent horror = HORROR_SOUNDS.get(RNG.nextInt(HORROR_SOUNDS.size()));
            float hpitch = 0.5f + RNG.nextFloat() * 0.4f;
            level.playSound(null, magic, horror, SoundSource.AMBIENT, 0.6f, hpitch);
        }

        /* Soul trails from each nearby player toward the pedestal when charge is very low. */
        if (charge < CHARGE_DARKNESS_THRESHOLD && tick % 8L == 0L) {
            // Only players within chargeNearRadius get a trail.
            double r2 = cfg.chargeNearRadius * cfg.chargeNearRadius;
            for (ServerPlayer p : level.players()) {
                if (p.distanceToSqr(magic.getX() + 0.5, magic.getY() + 0.5, magic.getZ() + 0.5) >= r2) continue;
                double dx = magic.getX() + 0.5 - p.getX();
                double dy = magic.getY() + 0.5 - (p.getY() + 1.0);
                double dz = magic.getZ() + 0.5 - p.getZ();
                int trail = 3;
                for (int i = 1; i <= trail; i++) {
                    // Trail points sit at a quarter, a half and three quarters of the way, never
                    // at the player or the pedestal.
                    double t = (double) i / (trail + 1);
                    level.sendParticles(ParticleTypes.SOUL,
                            p.getX() + dx * t, p.getY() + 1.0 + dy * t, p.getZ() + dz * t,
                            1, 0.04, 0.04, 0.04, 0.005);
                }
            }
        }

        /* Charge-based curses and blessings for players within chargeNearRadius. */
        if (tick % 20L == 0L) {
            double r2 = cfg.chargeNearRadius * cfg.chargeNearRadius;
            for (ServerPlayer p : level.players()) {
                if (p.distanceToSqr(magic.getX() + 0.5, magic.getY() + 0.5, magic.getZ() + 0.5) >= r2) continue;
                // negative at low charge
                if (charge < CHARGE_DARKNESS_THRESHOLD) {
                    // Effects last 60 ticks and are renewed every 20, so they stay on without a
                    // gap while the player remains near.
                    p.addEffect(new MobEffectInstance(
                            MobEffects.DARKNESS, 60, 0, false, false, true));
                }
                // exhaustion at very low charge
                if (charge < CHARGE_FATIGUE_THRESHOLD) {
                    p.addEffect(new MobEffectInstance(
                            MobEffects.DIG_SLOWDOWN, 60, 1, false, false, true));
                    p.addEffect(new MobEffectInstance(
                            MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false, true));
                    p.addEffect(new MobEffectInstance(
                            MobEffects.HUNGER, 60, 0, false, false, true));
                }
                // blessing at high charge
                if (charge >= OC_REGEN_THRESHOLD) {
                    p.addEffect(new MobEffectInstance(
                            MobEffects.REGENERATION, 60, 0, false, false, true));
                }
                if (charge >= OC_SATURATION_THRESHOLD) {
                    p.addEffect(new MobEffectInstance(
                            MobEffects.SATURATION, 60, 0, false, false, true));
                }
                if (charge >= OC_LUCK_THRESHOLD) {
                    p.addEffect(new MobEffectInstance(
                            MobEffects.LUCK, 60, 0, false, false, true));
                }
            }
        }

        /* plant growth at high charge */
        if (charge >= OC_GROWTH_THRESHOLD && tick % 20L == 0L) {
            // Eight random positions are ticked each second.
            randomTickNearbyPlants(level, magic);
        }

        // Spiralling streams of particles flow into the pedestal at high charge.
        if (charge >= OC_REGEN_THRESHOLD && tick % 4L == 0L) {
            double phase = tick * 0.08;
            int streams = 2;
            int trail = 4;
            for (int s = 0; s < streams; s++) {
                // The two streams start a quarter turn apart, and both rotate as the game time
                // advances.
                double entryAngle = phase + s * (Math.PI / streams) + RNG.nextDouble() * 0.3;
                for (int i = 1; i <= trail; i++) {
                    // t runs from about 0.2 to 0.8 plus a little jitter. Radius 6 × (1 − t) brings
                    // each stream in from about 4.8 blocks to about 1.2.
                    double t = (double) i / (trail + 1) + RNG.nextDouble() * 0.05;
                    double radius = 6.0 * (1.0 - t);
                    double curveAngle = entryAngle + t * Math.PI * 0.6;
                    double sx = magic.getX() + 0.5 + Math.cos(curveAngle) * radius;
                    double sz = magic.getZ() + 0.5 + Math.sin(curveAngle) * radius;
                    double sy = magic.getY() + 0.6 + Math.sin(t * Math.PI) * 1.5 + (RNG.nextDouble() - 0.5) * 0.3;
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            sx, sy, sz, 1, 0.05, 0.05, 0.05, 0.0);
                }
            }
        }

        if (charge >= OC_MAX_THRESHOLD && tick % 1200L == 0L) {
            // OC_MAX_THRESHOLD equals MAX_CHARGE, so grass spreads only at full charge, once a
            // minute.
            spreadGrassNearby(level, magic);
        }

        /* Aura: soft soul particles idle / pearly end-rods when healthy */
        double px = magic.getX() + 0.5, py = magic.getY() + 1.0, pz = magic.getZ() + 0.5;
        if (charge >= CHARGE_CHIME_THRESHOLD) {
            if (tick % 12L == 0L) {
                level.sendParticles(ParticleTypes.END_ROD, px, py, pz, 1, 0.25, 0.1, 0.25, 0.005);
            }
        } else if (tick % 6L == 0L) {
            level.sendParticles(ParticleTypes.SOUL, px, py, pz, 1, 0.2, 0.05, 0.2, 0.03);
        }

        // Sound pulses: a resonance hum every 60 ticks and an occasional portal chime every 400.
        // Both pitch down at low charge for extra dread.
        if (cfg.grindMode) {
            if (tick % 60L == 0L) {
                level.playSound(null, magic, SoundEvents.AMETHYST_BLOCK_RESONATE,
                        SoundSource.BLOCKS, 0.4f, 0.6f * pitchFactor);
            }
            if (tick % 400L == 0L && RNG.nextFloat() < 0.4f) {
                float pitch = (0.9f + RNG.nextFloat() * 0.3f) * pitchFactor;
                level.playSound(null, magic, SoundEvents.END_PORTAL_FRAME_FILL,
                        SoundSource.BLOCKS, 0.3f, pitch);
            }
        }
    }

    /** Mining the magic block costs the held tool one durability (not in creative). */
    private static void damageToolFromMine(ServerLevel level, ServerPlayer player) {
        // Creative players never lose durability.
        if (player.getAbilities().instabuild) return;
        ItemStack tool = player.getMainHandItem();
        if (tool.isEmpty() || !tool.isDamageableItem()) return;
        tool.hurtAndBreak(1, level, player, broken -> player.onEquippedItemBroken(broken, EquipmentSlot.MAINHAND));
    }

    /** Returns true if the break was handled here (caller cancels vanilla destruction). */
    public static boolean onBlockBreak(LevelAccessor eventLevel, BlockPos pos, Player eventPlayer) {
        if (!(eventLevel instanceof ServerLevel level)) return false;
        if (!isVoidWorld(level)) return false;
        BlockPos magic = magicPosFor(level);
        if (magic == null) return false;
        if (!pos.equals(magic)) return false;
        if (!(eventPlayer instanceof ServerPlayer player)) return false;

        handleMagicBreak(level, magic, player);
        return true;
    }

    private static void handleMagicBreak(ServerLevel level, BlockPos magic, ServerPlayer player) {
        damageToolFromMine(level, player);
        OneBlockConfigData cfg = worldConfig(level);
        // The mined counter counts every handled break, including Nothing rolls and blank
        // pedestals.
        OneBlockData.get(level).addMined(level.dimension(), 1); // total-mined counter

        if (cfg.grindMode) {
            OneBlockData data = OneBlockData.get(level);
            var dim = level.dimension();
            Age age = currentAge(level);
            Map<Block, Float> weights = currentWeights(level);
            // No pool configured → blank island (skip the spin/penalty and just keep the pedestal).
            if (!weights.isEmpty()) {
                ensureSharesInitialized(data, dim, weights);
                Map<Block, Float> shares = sharesMap(data, dim);
                float charge = getCharge(data, dim);
                float effectiveNothing = cfg.nothingLock
                        + (cfg.chargeMaxFatigueNothing - cfg.nothingLock) * (1f - charge);
                // The pitch and the Nothing chance use the charge from before this break's drain.
                // The drop feedback in popDropsAbove reads the stored charge again, so it hears
                // the charge after the drain.
                float pitchFactor = chargePitchFactor(charge);
                // Flat charge drain per break.
                setCharge(data, dim, charge - cfg.chargeDrainPerBreak);
                data.setDirty();

                // The Nothing chance is a straight line in charge with no clamp. For example, with
                // nothingLock 0.1 and chargeMaxFatigueNothing 0.5, charge 0 gives 0.5, charge 0.5
                // gives 0.3 and charge 1 gives 0.1. Above 1 the line keeps falling: charge 2 gives
                // -0.3, and once the value is 0 or below, this roll can never pick Nothing.
                if (RNG.nextFloat() < effectiveNothing) {
                    // Nothing: play a miss sound.
                    SoundEvent missSnd = MISS_SOUNDS.get(RNG.nextInt(MISS_SOUNDS.size()));
                    float pitch = (0.7f + RNG.nextFloat() * 0.5f) * pitchFactor;
                    level.playSound(null, magic, missSnd, SoundSource.BLOCKS, 0.35f, pitch);
                    HUD_ON_NOTHING.run();
                } else {
                    // Weighted random over block shares.
                    float total = 0f;
                    for (var e : weights.entrySet()) {
                        if (e.getValue() <= 0f) continue;
                        // Only blocks with a positive pool weight take part, even if a share is
                        // still stored for a block no longer in the pool. A block missing from the
                        // share map counts at its weight, raised to at least 0.001.
                        total += shares.getOrDefault(e.getKey(), Math.max(0.001f, e.getValue()));
                    }
                    if (total > 0f) {
                        float roll = RNG.nextFloat() * total;
                        float acc = 0f;
                        Block blockWinner = null;
                        for (var e : weights.entrySet()) {
                            if (e.getValue() <= 0f) continue;
                            acc += shares.getOrDefault(e.getKey(), Math.max(0.001f, e.getValue()));
                            // The first entry whose running sum passes the roll wins. For example,
                            // shares A 0.5 and B 1.5 give a total of 2.0, and a roll of 0.7 picks
                            // B. blockWinner stays null only if no running sum passes the roll,
                            // and then no drop is granted.
                            if (roll < acc) { blockWinner = e.getKey(); break; }
                        }
                        if (blockWinner != null) {
                            // Self-drop blocks give themselves; others use their loot table.
                            grantBlockDrop(level, magic, blockWinner, player,
                                    age != null && age.isSelfDrop(blockWinner));

                            // Move share from the winner to the other blocks.
                            float winnerShare = shares.getOrDefault(blockWinner, Math.max(0.001f, weights.getOrDefault(blockWinner, 1f)));
                            // The winner's floor is a tenth of its pool weight, kept between 0.001
                            // and 0.1. Weight 0.5 gives 0.05, weight 5 gives 0.1, and weight 0.005
                            // is raised to 0.001.
                            float shareFloor = Math.min(0.1f, Math.max(0.001f, weights.getOrDefault(blockWinner, 0.1f) * 0.1f));
                            float take = Math.min(cfg.dropPenalty, Math.max(0f, winnerShare - shareFloor));
                            // The amount taken is the smaller of dropPenalty and the winner's
                            // margin above its floor. For example, share 1.0, floor 0.1 and
                            // dropPenalty 0.2 take 0.2, leaving 0.8. A share already at its floor
                            // gives nothing up.
                            if (take > 0f) {
                                shares.put(blockWinner, winnerShare - take);
                                int otherCount = 0;
                                for (var e : weights.entrySet()) {
                                    if (e.getKey() == blockWinner || e.getValue() <= 0f) continue;
                                    otherCount++;
                                }
                                if (otherCount > 0) {
                                    // The taken amount is split evenly, so the sum of all active
                                    // shares stays the same. For example, 0.2 taken with 4 other
                                    // active blocks adds 0.05 to each. With a single active block
                                    // nobody receives it, and that block still wins every roll.
                                    float perOther = take / otherCount;
                                    for (var e : weights.entrySet()) {
                                        if (e.getKey() == blockWinner || e.getValue() <= 0f) continue;
                                        shares.put(e.getKey(), shares.getOrDefault(e.getKey(), Math.max(0.001f, e.getValue())) + perOther);
                                    }
                                }
                            }
                            data.setDirty();
                            // A successful drop — count it for the age-advance bar.
                            onSuccessfulDrop(level, player);
                        }
                    }
                }
            }
            // Re-place the live pedestal at the charge-tinted state.
            level.setBlock(magic, magicStateForCharge(getCharge(data, dim)), Block.UPDATE_ALL);
        } else if (isBlankConfig(level)) {
            /* Normal mode, no pool and no chest loot → stay blank. */
            level.setBlock(magic, safeState(blankBlock(level)), Block.UPDATE_ALL);
        } else {
            /* Normal mode: drop the broken block, then roll the next one. */
            BlockState broken = level.getBlockState(magic);
            Age age = currentAge(level);
            popDropsAbove(level, magic, broken.getBlock(), player, age != null && age.isSelfDrop(broken.getBlock()));
            Block next = pickFromPool(level);
            // The broken block was read before this replace, so the drops and the HUD hook get the
            // mined block and not the one that follows.
            level.setBlock(magic, safeState(next), Block.UPDATE_ALL);
            HUD_ON_DROP.accept(broken.getBlock());
            // Count this successful drop for the age-advance bar.
            onSuccessfulDrop(level, player);
        }
        // Deliver an interval-gated chest and roll for a wave. Both are read from
        // the age active RIGHT NOW (ages advance inside onSuccessfulDrop above). Cheap no-ops
        // when the age has no loot / no mobs.
        deliverChestOnInterval(level, magic, player, cfg, OneBlockData.get(level));
        evaluateWaves(level, magic, cfg, OneBlockData.get(level));
    }

    /**
     * Every {@code chestIntervalBreaks} breaks, deliver ONE chest from the active age's pool,
     * Weighted-Random by {@code poolWeight}. One-off chests are marked delivered so they never recur.
     */
    private static void deliverChestOnInterval(ServerLevel level, BlockPos magic, ServerPlayer player,
                                               OneBlockConfigData cfg, OneBlockData data) {
        Age age = currentAge(level);
        if (age == null || age.chestTables.isEmpty()) return;
        var dim = level.dimension();
        // The counter only advances while the active age has chest tables.
        int counter = data.chestCounter(dim) + 1;
        // The counter runs 1, 2, ... and a chest comes on the break where it reaches
        // chestIntervalBreaks. With 25, that is every 25th break. A setting of 0 or less is
        // treated as 1, so a chest comes every break.
        if (counter < Math.max(1, cfg.chestIntervalBreaks)) {
            data.setChestCounter(dim, counter); // still accumulating
            data.setDirty();
            return;
        }
        data.setChestCounter(dim, 0);

        ChestTable pick = pickIntervalChest(age, data, dim);
        // A one-off is marked delivered only when placement succeeded, including the fallback drop
        // on the pedestal. Repeatable tables are never marked and stay in the pool.
        if (pick != null && placeFilledChest(level, magic, pick, player) && pick.oneOff) {
            data.markChestDelivered(dim, pick.id); // only undelivered remain → one-offs never recur
        }
        data.setDirty();
    }

    /**
     * Weighted-Random among the interval pool: tables with loot, excluding one-offs already
     * delivered in this dimension, each weighted by {@code poolWeight}.
     */
    private static ChestTable pickIntervalChest(Age age, OneBlockData data, ResourceKey<Level> dim) {
        float total = 0f;
        for (ChestTable t : age.chestTables) {
            if (!t.hasLoot() || (t.oneOff && data.isChestDelivered(dim, t.id))) continue;
            // Weights are floored at 0.001, so a table with zero or negative poolWeight can still
            // be picked, just rarely.
            total += Math.max(0.001f, t.poolWeight);
        }
        if (total <= 0f) return null;
        float roll = RNG.nextFloat() * total;
        float acc = 0f;
        ChestTable last = null;
        for (ChestTable t : age.chestTables) {
            if (!t.hasLoot() || (t.oneOff && data.isChestDelivered(dim, t.id))) continue;
            last = t;
            acc += Math.max(0.001f, t.poolWeight);
            if (roll < acc) return t;
        }
        return last;
    }
}
