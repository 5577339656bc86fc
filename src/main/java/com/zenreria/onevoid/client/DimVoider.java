package com.zenreria.onevoid.client;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.LevelStem;

/**
 * Reads every dimension currently in scope on a {@link CreateWorldScreen}:
 * the datapack-defined ones plus those of the selected world dimensions.
 */
public final class DimVoider {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private DimVoider() {}

    /** All dimension ids currently offered on the create-world screen, without duplicates. */
    public static List<ResourceLocation> list(CreateWorldScreen screen) {
        // The LinkedHashSet drops ids that appear in both sources. Datapack ids come first, then
        // the selected ones, each in map order.
        Set<ResourceLocation> seen = new LinkedHashSet<>();

        // Datapack-supplied dimensions.
        for (Map.Entry<ResourceKey<LevelStem>, LevelStem> e :
                screen.getUiState().getSettings().datapackDimensions().entrySet()) {
            seen.add(e.getKey().location());
        }

        // Dimensions of the selected world settings.
        for (Map.Entry<ResourceKey<LevelStem>, LevelStem> e :
                screen.getUiState().getSettings().selectedDimensions()
                      .dimensions().entrySet()) {
            seen.add(e.getKey().location());
        }

        // Returns a new mutable list each call.
        return new ArrayList<>(seen);
    }
}
