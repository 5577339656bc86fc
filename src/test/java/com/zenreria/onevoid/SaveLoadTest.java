package com.zenreria.onevoid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Save and load of every persisted field, and the older saved forms that still load. */
class SaveLoadTest {

    static Age richAge() {
        Age a = new Age("Rich", 12).block(Blocks.STONE, 2.5f).block(Blocks.DIRT, 1);
        a.avgSpacing = 0;
        a.setSelfDrop(Blocks.DIRT, true);
        ChestTable t = a.addChestTable("Vault");
        t.oneOff = true;
        t.rolls = 4;
        t.poolWeight = 2.5f;
        t.spawnChance = 0.3f;
        t.loot.add(new LootEntry(Items.DIAMOND, 2f, 1, 3));
        MobWave w = new MobWave("Night");
        w.everyN = true;
        w.chance = 0.4f;
        w.startAfterBreaks = 7;
        w.everyNBreaks = 9;
        w.weight = 0f;
        w.mobs.add(new MobEntry(EntityType.ZOMBIE, 2f, 1, 4));
        a.waves.add(w);
        ContentNode kit = ContentNode.group("Kit");
        kit.startKit = true;
        kit.collapsed = true;
        kit.children.add(ContentNode.itemLeaf("minecraft:paper", 5));
        a.content.add(kit);
        a.syncContent();
        return a;
    }

    @Test
    void worldConfigRoundTripsEveryField() {
        OneBlockConfigData d = new OneBlockConfigData();
        d.overworldAges.add(richAge());
        d.netherAges.add(new Age("N", 3));
        d.endAges.add(new Age("E", 0));
        d.grindMode = true;
        d.agesOff = true;
        d.showBlockInfo = false;
        d.startDimension = 2;
        d.voidDimensions.add("onevoid:b");
        d.voidDimensions.add("onevoid:a");
        d.customAges.put("onevoid:b", new ArrayList<>(List.of(new Age("B", 4))));
        d.startDimensionId = "onevoid:b";
        d.nothingLock = 0.3f;
        d.dropPenalty = 0.4f;
        d.chestIntervalBreaks = 9;
        d.chargeDrainPerBreak = 0.02f;
        d.chargeRecoverNearPerSec = 0.03f;
        d.chargeRecoverAwayMul = 2f;
        d.chargeNearRadius = 5f;
        d.chargeMaxFatigueNothing = 0.5f;

        OneBlockConfigData l = OneBlockConfigData.load(d.save(new CompoundTag(), null), null);
        assertTrue(l.fromDisk);
        assertEquals(Age.saveList(d.overworldAges), Age.saveList(l.overworldAges));
        assertEquals(Age.saveList(d.netherAges), Age.saveList(l.netherAges));
        assertEquals(Age.saveList(d.endAges), Age.saveList(l.endAges));
        assertEquals(List.of(true, true, false, 2), List.of(l.grindMode, l.agesOff, l.showBlockInfo, l.startDimension));
        assertEquals(List.of("onevoid:b", "onevoid:a"), new ArrayList<>(l.voidDimensions));
        assertEquals(Age.saveList(d.customAges.get("onevoid:b")), Age.saveList(l.customAges.get("onevoid:b")));
        assertEquals("onevoid:b", l.startDimensionId);
        assertEquals(List.of(0.3f, 0.4f, 0.02f, 0.03f, 2f, 5f, 0.5f), List.of(l.nothingLock, l.dropPenalty,
                l.chargeDrainPerBreak, l.chargeRecoverNearPerSec, l.chargeRecoverAwayMul, l.chargeNearRadius, l.chargeMaxFatigueNothing));
        assertEquals(9, l.chestIntervalBreaks);

        OneBlockConfigData empty = OneBlockConfigData.load(new CompoundTag(), null);
        assertTrue(empty.showBlockInfo);
        assertFalse(empty.grindMode);
        assertNull(empty.startDimensionId);
        assertEquals(25, empty.chestIntervalBreaks);
    }

    @Test
    void anAgeRoundTripsItsBlocksChestsWavesAndContent() {
        Age a = richAge();
        Age l = Age.load(a.save());
        assertEquals(a.save(), l.save());
        assertEquals(Map.of(Blocks.STONE, 2.5f, Blocks.DIRT, 1f), l.blockWeights);
        assertEquals(Set.of(Blocks.DIRT), l.selfDropBlocks);
        assertEquals(1, l.avgSpacing);
        ChestTable t = l.chestTables.get(0);
        assertEquals(List.of("Vault", true, 4, 2.5f, 0.3f), List.of(t.name, t.oneOff, t.rolls, t.poolWeight, t.spawnChance));
        assertEquals(List.of(Items.DIAMOND, 2f, 1, 3), List.of(t.loot.get(0).item, t.loot.get(0).weight, t.loot.get(0).minCount, t.loot.get(0).maxCount));
        MobWave w = l.waves.get(0);
        assertEquals(List.of("Night", true, 0.4f, 7, 9, 0f), List.of(w.name, w.everyN, w.chance, w.startAfterBreaks, w.everyNBreaks, w.weight));
        assertEquals(List.of(EntityType.ZOMBIE, 2f, 1, 4), List.of(w.mobs.get(0).type, w.mobs.get(0).weight, w.mobs.get(0).minCount, w.mobs.get(0).maxCount));
        ContentNode kit = l.content.get(0);
        assertEquals(List.of(true, true, "Kit", "minecraft:paper", 5),
                List.of(kit.startKit, kit.collapsed, kit.groupName, kit.children.get(0).refId, kit.children.get(0).count));
    }

    @Test
    void loadingDropsUnknownIdsNestedGroupsAndDanglingRefs() {
        CompoundTag age = new Age("A", 1).save();
        CompoundTag blocks = new CompoundTag();
        blocks.putFloat("minecraft:stone", 1f);
        blocks.putFloat("minecraft:no_such_block", 2f);
        blocks.putFloat("minecraft:dirt", -3f);
        age.put("blocks", blocks);
        CompoundTag wave = new MobWave("W").save();
        ListTag mobs = new ListTag();
        mobs.add(new MobEntry(EntityType.ZOMBIE, 1, 1, 1).save());
        CompoundTag ghost = new CompoundTag();
        ghost.putString("id", "minecraft:no_such_mob");
        mobs.add(ghost);
        wave.put("mobs", mobs);
        ListTag waves = new ListTag();
        waves.add(wave);
        age.put("waves", waves);
        ContentNode outer = ContentNode.group("Outer");
        ContentNode inner = ContentNode.group("Inner");
        inner.children.add(ContentNode.leaf(ContentNode.Kind.BLOCK, "minecraft:stone"));
        outer.children.add(inner);
        outer.children.add(ContentNode.leaf(ContentNode.Kind.CHEST, "missing-table"));
        ListTag content = new ListTag();
        content.add(outer.save());
        age.put("content", content);

        Age l = Age.load(age);
        assertEquals(Map.of(Blocks.STONE, 1f, Blocks.DIRT, 0f), l.blockWeights);
        assertEquals(1, l.waves.get(0).mobs.size());
        assertTrue(l.content.get(0).children.isEmpty(), "nested groups and dangling refs are dropped");
        assertEquals(4, l.content.size(), "the group plus leaves added for stone, dirt and the wave");
    }

    @Test
    void dimensionStateRoundTripsWhatItPersistsOnly() {
        DimState s = new DimState();
        s.shares.put(Blocks.STONE, 0.4f);
        s.charge = 2.5f;
        s.zeroTicks = 40;
        s.decayRadius = 19;
        s.ageIndex = 2;
        s.ageDrops = 6;
        s.totalMined = 88;
        s.oneOffClaimed.add("t");
        s.chestCounter = 3;
        s.waveCounter = 4;
        s.waveTarget = 5;
        s.waveNext = "w";
        s.waveGrace = 77L;
        s.waveIncoming = 900L;
        s.incomingMob = "minecraft:zombie";
        s.magicPos = new BlockPos(1, 2, 3);
        CompoundTag tag = s.save();
        tag.getCompound("shares").putFloat("minecraft:no_such_block", 1f);

        DimState l = DimState.load(tag);
        assertEquals(Map.of(Blocks.STONE, 0.4f), l.shares);
        assertEquals(List.of(2.5f, 19, 2, 6, 88, 3, 4, 5, "w", 77L), List.of(l.charge, l.decayRadius, l.ageIndex, l.ageDrops,
                l.totalMined, l.chestCounter, l.waveCounter, l.waveTarget, l.waveNext, l.waveGrace));
        assertEquals(Set.of("t"), l.oneOffClaimed);
        assertEquals(new BlockPos(1, 2, 3), l.magicPos);
        assertEquals(List.of(0, 0L, ""), List.of(l.zeroTicks, l.waveIncoming, l.incomingMob));
        assertNull(DimState.load(new DimState().save()).magicPos);
    }

    @Test
    void levelProgressKeepsEachDimensionAndTheStartedPlayers() {
        OneBlockData d = new OneBlockData();
        d.addMined(Level.OVERWORLD, 4);
        d.markChestDelivered(Level.NETHER, "relic");
        d.setWaveIncoming(Level.OVERWORLD, 500L, "minecraft:zombie");
        d.spawnedPlayers.add("uuid-1");
        OneBlockData l = OneBlockData.load(d.save(new CompoundTag(), null), null);
        assertEquals(4, l.totalMined(Level.OVERWORLD));
        assertTrue(l.isChestDelivered(Level.NETHER, "relic"));
        assertFalse(l.isChestDelivered(Level.OVERWORLD, "relic"));
        assertEquals(0L, l.waveIncomingUntil(Level.OVERWORLD));
        assertEquals(Set.of("uuid-1"), l.spawnedPlayers);
    }

    @Test
    void legacyFlatBlockMapsAndGlobalWavesBecomeAges() {
        CompoundTag t = new CompoundTag();
        CompoundTag ow = new CompoundTag();
        ow.putInt("minecraft:stone", 3);
        ow.putFloat("minecraft:dirt", -2f);
        ow.putFloat("minecraft:no_such_block", 1f);
        t.put("overworld", ow);
        CompoundTag nether = new CompoundTag();
        nether.putFloat("minecraft:netherrack", 5f);
        t.put("nether", nether);
        ListTag waves = new ListTag();
        waves.add(new MobWave("Old").save());
        t.put("overworld_waves", waves);
        CompoundTag customAges = new CompoundTag();
        customAges.put("onevoid:x", Age.saveList(List.of(new Age("X", 1))));
        t.put("custom_ages", customAges);
        CompoundTag customWaves = new CompoundTag();
        customWaves.put("onevoid:x", waves.copy());
        customWaves.put("onevoid:gone", waves.copy());
        t.put("custom_waves", customWaves);

        OneBlockConfigData d = OneBlockConfigData.load(t, null);
        Age legacy = d.overworldAges.get(0);
        assertEquals(List.of("Legacy", 0), List.of(legacy.name, legacy.dropsToAdvance));
        assertEquals(Map.of(Blocks.STONE, 3f, Blocks.DIRT, 0f), legacy.blockWeights);
        assertEquals("Old", legacy.waves.get(0).name);
        assertEquals("Legacy Nether", d.netherAges.get(0).name);
        assertEquals(1, d.customAges.get("onevoid:x").get(0).waves.size());
        assertFalse(d.customAges.containsKey("onevoid:gone"));
    }

    @Test
    void legacyAgeChestFieldsBecomeAChestTable() {
        CompoundTag weighted = new Age("A", 1).save();
        weighted.remove("chest_tables");
        CompoundTag blocks = new CompoundTag();
        blocks.putFloat("minecraft:chest", 4f);
        blocks.putFloat("minecraft:stone", 1f);
        weighted.put("blocks", blocks);
        weighted.putBoolean("chest_one_off", true);
        weighted.putInt("chest_rolls", 0);
        ListTag loot = new ListTag();
        loot.add(new LootEntry(Items.DIAMOND, 1, 1, 2).save());
        CompoundTag bad = new CompoundTag();
        bad.putString("id", "minecraft:no_such_item");
        loot.add(bad);
        weighted.put("loot", loot);
        Age a = Age.load(weighted);
        assertEquals(Map.of(Blocks.STONE, 1f), a.blockWeights);
        ChestTable t = a.chestTables.get(0);
        assertEquals(List.of(true, 1, 4f, 1), List.of(t.oneOff, t.rolls, t.poolWeight, t.loot.size()));

        CompoundTag chance = new Age("B", 1).save();
        chance.remove("chest_tables");
        chance.putFloat("chest_chance", 0.2f);
        Age b = Age.load(chance);
        assertEquals(List.of(true, 3, 1f), List.of(b.chestTables.get(0).oneOff, b.chestTables.get(0).rolls, b.chestTables.get(0).poolWeight));

        CompoundTag bare = new Age("C", 1).save();
        bare.remove("chest_tables");
        CompoundTag zero = new CompoundTag();
        zero.putFloat("minecraft:chest", 0f);
        bare.put("blocks", zero);
        Age c = Age.load(bare);
        assertTrue(c.chestTables.isEmpty());
        assertTrue(c.blockWeights.isEmpty());
    }

    @Test
    void lootWeightsSavedAsWholeNumbersStillLoad() {
        CompoundTag e = new CompoundTag();
        e.putString("id", "minecraft:diamond");
        e.put("weight", IntTag.valueOf(3));
        e.putInt("min", 5);
        e.putInt("max", 2);
        LootEntry l = LootEntry.load(e);
        assertEquals(List.of(3f, 5, 5), List.of(l.weight, l.minCount, l.maxCount));
    }
}
