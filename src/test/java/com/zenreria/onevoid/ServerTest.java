package com.zenreria.onevoid;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** A void world in a fresh folder, started through the host as the game would, with the template reset. */
public abstract class ServerTest {
    static final BlockPos PEDESTAL = OneBlockManager.OVERWORLD_MAGIC_POS;
    static final String PRESET = "onevoid:void_world";

    @TempDir
    Path dir;
    MinecraftServer server;
    ServerLevel overworld;
    ServerPlayer player;

    @BeforeEach
    void loadGame() {
        Host.load(dir.resolve("game"));
        resetTemplate();
    }

    /** Puts the global template (what a new world is seeded from) back to its defaults. */
    public static void resetTemplate() {
        OneBlockConfig.resetDefaultAges();
        OneBlockConfig.customAges.clear();
        OneBlockConfig.voidDimensions.clear();
        OneBlockConfig.grindMode = false;
        OneBlockConfig.agesOff = false;
        OneBlockConfig.showBlockInfo = true;
        OneBlockConfig.startDimension = 0;
        OneBlockConfig.startDimensionId = null;
        OneBlockConfig.nothingLock = 0.70f;
        OneBlockConfig.dropPenalty = 1.0f;
        OneBlockConfig.chargeDrainPerBreak = 0.005f;
        OneBlockConfig.chargeRecoverNearPerSec = 0.001f;
        OneBlockConfig.chargeRecoverAwayMul = 8f;
        OneBlockConfig.chargeNearRadius = 16f;
        OneBlockConfig.chargeMaxFatigueNothing = 0.99f;
    }

    MinecraftServer start(String... extraDimensions) {
        server = Host.startServer(dir.resolve("world"), PRESET, extraDimensions);
        overworld = server.overworld();
        return server;
    }

    /** Stops the server (saving) and starts it again from the same folder. */
    MinecraftServer restart(String... extraDimensions) {
        Host.stop(server);
        return start(extraDimensions);
    }

    ServerPlayer join() {
        player = Host.login(server, "Alex");
        return player;
    }

    OneBlockConfigData cfg() { return OneBlockConfigData.get(overworld); }

    DimState state(ServerLevel level) { return OneBlockData.get(level).state(level.dimension()); }

    Block pedestal() { return overworld.getBlockState(PEDESTAL).getBlock(); }

    void mine(int times) {
        for (int i = 0; i < times; i++) Host.breakBlock(player, PEDESTAL);
    }

    /** Adds a wave of count mobs of this type (none for a null type) to the template's first overworld age. */
    public static MobWave addWave(EntityType<?> type, int count, int avgSpacing) {
        Age age = OneBlockConfig.OVERWORLD_AGES.get(0);
        MobWave w = new MobWave("Night");
        if (type != null) w.mobs.add(new MobEntry(type, 1, count, count));
        age.waves.add(w);
        age.avgSpacing = avgSpacing;
        return w;
    }

    /** A one-age list holding just these blocks at weight 1. */
    static Age ageOf(String name, int dropsToAdvance, Block... blocks) {
        Age age = new Age(name, dropsToAdvance);
        for (Block b : blocks) age.block(b, 1);
        return age;
    }

    static List<Item> droppedItems(ServerLevel level) {
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem().getItem()).collect(Collectors.toList());
    }

    /** The floating info plates' names, top line first. */
    List<String> plateLines() {
        return overworld.getAllEntities().stream().filter(e -> e instanceof ArmorStand && e.getTags().contains("onevoid_info"))
                .sorted((a, b) -> Double.compare(b.getY(), a.getY()))
                .map(e -> e.getCustomName().getString()).toList();
    }

    static List<String> messages(ServerPlayer p) {
        return p.receivedMessages().stream().map(c -> c.getString()).collect(Collectors.toList());
    }
}
