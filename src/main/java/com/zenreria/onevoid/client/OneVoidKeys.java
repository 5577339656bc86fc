package com.zenreria.onevoid.client;

import net.minecraft.client.KeyMapping;

/**
 * Holds the mod's key mappings under one translation-key category.
 */
public final class OneVoidKeys {
    public static final String CATEGORY = "key.categories.onevoid";

    // Hold to reveal the full info panel. Default key code 75 (K).
    public static final KeyMapping SHOW_FULL_HUD = new KeyMapping(
            "key.onevoid.show_full_hud",
            75,
            CATEGORY);

    /**
     * Static holder only.
     */
    private OneVoidKeys() {}
}
