package com.zenreria.onevoid.client;

import com.mojang.math.Axis;
import com.zenreria.onevoid.Age;
import com.zenreria.onevoid.OneBlockConfigData;
import com.zenreria.onevoid.OneBlockData;
import com.zenreria.onevoid.OneBlockManager;
import com.zenreria.onevoid.OneVoid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Client HUD overlay: the bottom gacha row of likely drops, the full info panel and the wave
 * warning. All animation state is static and shared across frames, dimensions and worlds.
 */
public final class OneVoidHud {

    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("onevoid", "magic_block_info");

    // ---- Gacha: the left-most icon is the "most likely".
    private static final int MAX_ICONS = 5;

    // Render-scale control: CHANGE THIS to make the bursting icons bigger/smaller.
    // 1.0 = raw 16px item size.
    private static final float ICON_DISPLAY = 1.1f;
    // Horizontal advance per icon at full scale, in screen px (multiplied by the
    // icon's burst scale when laying out the row).
    private static final float ICON_SPACING = 22f;
    /**
     * Screen pixels from the bottom edge to the centre line of the gacha row.
     */
    private static final int   ROW_FROM_BOTTOM = 50;
    private static final float BOB_AMP   = 1.4f;   // vertical bob, in (scaled) pixels
    private static final float BOB_SPEED = 2.4f;   // radians/sec
    private static final float ROT_AMP   = 5f;     // tilt, degrees
    private static final float ROT_SPEED = 1.7f;
    private static final float SCALE_SPEED = 9f;   // enter/leave burst rate
    private static final float LIKE_SPEED  = 5f;   // gradient slide rate

    // Pulsing glow behind each icon, colored by its luck. GLOW_ALPHA is peak
    // opacity, attenuated on exit.
    private static final float GLOW_ALPHA  = 0.32f;
    // Glow padding in scaled units beyond the icon's displayed half-extent.
    private static final float GLOW_PAD    = 6f;
    private static final float GLOW_PULSE  = 2.2f; // radians/sec
    private static final float BOUNCE_DUR = 260f; // ms for the poke bounce
    private static final float BOUNCE_AMP = 0.18f; // +18% at peak
    private static final float FLASH_DUR  = 460f; // ms: flash border + spike scale
    // Extra scale added at the flash pulse — kept subtle so the burst doesn't
    // slam into neighbours.
    private static final float FLASH_PUNCH = 0.3f;
    // A dropped block that isn't in the shown pool is shown briefly only (ms),
    // fading out instead of sticking around.
    private static final float EPHEMERAL_HOLD = 620f;

    /**
     * Draw order is list order, so an icon added later always enters at the right end, whatever
     * its rank.
     */
    private static final List<Icon> ICONS = new ArrayList<>();
    /**
     * Zero means no previous frame, so the next renderPool runs with dt = 0 and nothing jumps.
     */
    private static long lastMs = 0;
    /**
     * These fields are volatile so that writes from the trigger methods are seen by the next
     * render read. -1 means idle.
     */
    private static volatile long bounceAtMs = -1;
    private static volatile Block pendingFlash = null;
    private static volatile long pendingFlashAt = -1;

    public static void triggerBounce() { bounceAtMs = Util.getMillis(); }

    /** Flash (and, if absent, ephemerally show) the icon a regular drop just landed. */
    public static void triggerFlash(Block block) {
        pendingFlash = block;
        pendingFlashAt = Util.getMillis();
    }

    // ---- Full info panel (key held; grind mode; looking at magic block) ----
    // Each drawn row is a fixed 14px slice so icon and text centre in the same
    // slice.
    private static final int   EXPANDED_MAX_ROWS = 10; // block-drop rows before "+ N more..."
    private static final int   E_PAD        = 5;
    private static final int   E_TITLE_H    = 13;
    private static final int   E_ROW        = 14;  // every row's height
    private static final int   E_PANEL_W    = 176;
    private static final int   E_ICON_SIZE  = 12;  // displayed icon px

    private static final int BG     = 0xC0101018;
    private static final int BORDER = 0xFF555570;
    private static final int COLOR_TITLE   = 0xFFFFCC44;
    private static final int COLOR_LABEL   = 0xFFCCCCCC;
    private static final int COLOR_NAME    = 0xFFFFFFFF;
    private static final int COLOR_DROP    = 0xFFAAFFAA; // per-block rewards
    private static final int COLOR_NOTHING = 0xFFFF8080;
    private static final int COLOR_CHARGE  = 0xFF66CCFF;
    private static final int COLOR_AGE     = 0xFFDDAAFF;

    public static void render(GuiGraphics gui, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn without a player and level, or while the GUI is hidden.
        if (mc.player == null || mc.level == null || mc.options.hideGui) return;

        // Is the crosshair on the magic block?
        boolean looking = lookingAtMagic(mc);

        // ---- Read per-dimension progression + merge + charge ---------------
        Map<Block, Float> weights = Map.of();
        Map<Block, Float> shares = Map.of();
        boolean grind = false;
        float blockSum = 1f, blockFrac = 1f, nothingPct = 0f, chargePct = 0f;
        Block favorite = null;
        String ageProgress = "";
        List<Reward> rewards = List.of();

        // WAVE warning state.
        boolean haveWave = false;
        float waveIncomingFrac = 0f;
        List<ItemStack> waveEggs = List.of();

        // Progression is read only through the integrated server. Without one, every value keeps
        // its default: grind is off, so the gacha clears and no wave shows.
        var server = mc.getSingleplayerServer();
        if (server != null) {
            var overworld = server.overworld();
            var here = server.getLevel(mc.level.dimension());
            if (overworld != null && here != null) {
                var cfg = OneBlockConfigData.get(overworld);
                var data = OneBlockData.get(here);
                ResourceKey<Level> dim = mc.level.dimension();

                // With ages off, the first age is always used.
                int ageIdx = cfg.agesOff ? 0 : data.ageIndex(dim);
                Age age = cfg.ageAt(dim, ageIdx);
                weights = cfg.weightsForAge(dim, ageIdx);
                shares = OneBlockManager.sharesMap(data, dim);
                grind = cfg.grindMode;
                float charge = OneBlockManager.getCharge(data, dim);
                // Merged display weight = Σ shares over AVAILABLE drops.
                blockSum = 0f;
                // Only drops with positive weight count. A block missing from shares falls back to
                // its weight, at least 0.001. Example: weights {A:2, B:0, C:1}, shares {A:0.6}
                // gives 0.6 + 1 = 1.6.
                for (var e : weights.entrySet()) if (e.getValue() > 0)
                    blockSum += shares.getOrDefault(e.getKey(), Math.max(0.001f, e.getValue()));
                // This guards the divide in the panel's percentage when nothing is available.
                if (blockSum <= 0f) blockSum = 1f;
                // This is a linear blend: charge 0 gives chargeMaxFatigueNothing, and charge 1 or
                // more gives nothingLock. Example: lock 0.05, max 0.5, charge 0.4 gives 0.05 +
                // 0.45 × 0.6 = 0.32.
                float effectiveNothing = cfg.nothingLock
                        + (cfg.chargeMaxFatigueNothing - cfg.nothingLock) * (1.0f - Math.min(1.0f, charge));
                // Outside grind mode the "nothing" chance is treated as zero, so block percentages
                // total 100%.
                float nothingFrac = grind ? effectiveNothing : 0f;
                blockFrac = 1f - nothingFrac;
                nothingPct = nothingFrac * 100f;
                chargePct = charge * 100f;
                favorite = weights.isEmpty() ? null : OneBlockManager.findFavorite(weights, shares);
                int ageDrops = data.ageDrops(dim);
                String ageName = age != null ? age.name : "Age";
                int need = age != null ? age.dropsToAdvance : 0;
                // Progress text is shown only when there is a next age to reach, e.g. "Stone
                // 40/100".
                boolean finalAge = cfg.agesOff || age == null || need <= 0 || ageIdx >= cfg.agesFor(dim).size() - 1;
                ageProgress = finalAge ? ageName : ageName + "  " + ageDrops + "/" + need;
                rewards = buildRewards(grind, age, weights, shares, data, dim);

                // WAVE warning: countdown against the level's absolute game
                // time; a full bar is 1200 ticks. No time left => hidden.
                long incomingUntil = data.waveIncomingUntil(dim);
                long gameTime = here.getGameTime();
                if (gameTime < incomingUntil) {
                    haveWave = true;
                    // Example: 600 ticks left gives 0.5. Anything beyond 1200 ticks caps at a full
                    // bar.
                    waveIncomingFrac = Math.min(1f, (incomingUntil - gameTime) / (float) OneBlockManager.WAVE_WARN_TICKS);
                    EntityType<?> type =
                            EntityType.byString(data.waveIncomingMob(dim)).orElse(null);
                    if (type != null) waveEggs = List.of(MobEggs.eggFor(type));
                }
            }
        }

        boolean blocksAvail = !weights.isEmpty();
        boolean rewardsAvail = !rewards.isEmpty();
        boolean full = OneVoidKeys.SHOW_FULL_HUD.isDown();

        if (grind) {
            // The panel needs the crosshair on the magic block, the key held, and at least one
            // weighted block.
            if (looking && full && blocksAvail) {
                // Full info panel (top-right); the bottom gacha retracts.
                renderExpanded(gui, mc, weights, shares, blockSum, blockFrac,
                        favorite, nothingPct, chargePct, ageProgress, grind);
                // Passing false makes the gacha shrink away while the panel is open. A pending
                // flash is still consumed.
                renderPool(gui, mc, rewards, false);
            } else {
                // Gacha effigies at the bottom when looking at the magic block OR
                // when a drop flash is pending (pendingFlash).
                renderPool(gui, mc, rewards, looking && rewardsAvail);
            }
        } else {
            // Mode off: no effigies — reset the gacha cleanly.
            clearGacha();
        }

        // WAVE warning — anchored top-centre, clear of the info panel in the
        // top-right so both can show at once. Icons of the incoming eggs + a
        // bar that turns red and pulses near countdown 0.
        if (haveWave) {
            renderWaveBar(gui, mc, waveEggs, waveIncomingFrac);
        }
    }

    /**
     * This also drops any pending flash and bounce, and zeroes lastMs so the next start has no
     * large dt.
     */
    private static void clearGacha() {
        if (!ICONS.isEmpty()) ICONS.clear();
        pendingFlash = null;
        bounceAtMs = -1;
        lastMs = 0;
    }

    /** Top-centre WAVE bar: incoming-mob icons, color by time left, danger pulse. */
    private static void renderWaveBar(GuiGraphics gui, Minecraft mc, List<ItemStack> eggs, float frac) {
        Font f = mc.font;
        int sw = mc.getWindow().getGuiScaledWidth();
        int barW = 182, barH = 6;
        int x = (sw - barW) / 2;
        int barY = 24;
        int labelY = barY - 18;
                // Plenty of time left (frac 1) is green; near zero it is red.
                int rgb = likeColor(frac);                          // green -> red by nearness
        // urgency: 0 when lots of time left, 1 near zero -> drives pulse strength
        float urgency = 1f - clamp01(frac);
        float t = Util.getMillis() / 1000f;
        // Alpha stays in 0.75..1.0. With lots of time left it holds steady at 0.75; near zero it
        // flickers up to 1.0 at |sin(8t)|.
        float pulse = 0.75f + 0.25f * urgency * (float) Math.abs(Math.sin(t * 8f));

        // Incoming-mob egg icons ahead of the label.
        int ex = x;
        for (ItemStack egg : eggs) {
            gui.renderItem(egg, ex, labelY);
            ex += 18;
        }
        // The label is centred vertically against the 16px egg icons.
        gui.drawString(f, "\u26a0 Wave incoming", ex + 2, labelY + (16 - f.lineHeight) / 2, 0xFF000000 | rgb, true);

        // Bar: background frame, dark track, then the pulsing colored fill.
        gui.fill(x - 1, barY - 1, x + barW + 1, barY + barH + 1, BG);
        gui.fill(x, barY, x + barW, barY + barH, 0xFF2A2A38);
                // The fill always spans the whole bar width. Time left shows only through colour
                // and pulse.
                int a = (int)(clamp01(pulse) * 255);
        gui.fill(x, barY, x + barW, barY + barH, (a << 24) | rgb);
    }

    // ---- Gacha builders --------------------------------------------------
    // Gacha effigies are block icons only, without chest rims.
    private record Reward(Object key, ItemStack stack, float weight, boolean chest, boolean oneOff) {}

    /**
     * Non-positive weights are skipped. In grind mode the merged share is used (same fallback as
     * blockSum), otherwise the raw weight. The result is sorted heaviest first and capped at
     * MAX_ICONS.
     */
    private static List<Reward> buildRewards(boolean grind, Age age,
            Map<Block, Float> weights, Map<Block, Float> shares,
            OneBlockData data, ResourceKey<Level> dim) {
        List<Reward> list = new ArrayList<>();
        for (var e : weights.entrySet()) {
            if (e.getValue() <= 0) continue;
            float w = grind
                    ? shares.getOrDefault(e.getKey(), Math.max(0.001f, e.getValue()))
                    : e.getValue();
            list.add(new Reward(e.getKey(), new ItemStack(e.getKey()), w, false, false));
        }
        list.sort(Comparator.comparingDouble(Reward::weight).reversed());
        // The sublist is copied so the result does not depend on the full list.
        return list.size() > MAX_ICONS ? new ArrayList<>(list.subList(0, MAX_ICONS)) : list;
    }

    private static Reward blockReward(Block b) {
        // The weight is unused for a flashed block, which only needs key and stack.
        return new Reward(b, new ItemStack(b), 1f, false, false);
    }

    // ---- "Is the crosshair on the Magic Block?" --------------------------
    private static boolean lookingAtMagic(Minecraft mc) {
        HitResult hit = mc.hitResult;
        // A null hit also fails the instanceof check, so this returns false.
        if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) return false;
        return mc.level.getBlockState(bhr.getBlockPos()).getBlock() == OneVoid.MAGIC_BLOCK.get();
    }

    // ---- Bottom pool (blocks-in / blocks-out) ----------------------------
    //
    // The pool bursts the SHOWN rewards in: icons smoothly grow apart, then
    // settle in a centered left-to-right row. On drop: the picked icon flashes,
    // and if it's absent from the pool it shows for the drop only (ephemeral,
    // fading out after a short hold).
    private static void renderPool(GuiGraphics gui, Minecraft mc, List<Reward> shown, boolean looking) {
        long now = Util.getMillis();
        // The step is capped at 0.1 s so a stall or pause does not jump the easing in one frame.
        float dt = lastMs == 0 ? 0f : Math.min(0.1f, (now - lastMs) / 1000f);
        lastMs = now;

        // Bursting set = the SHOWN rewards when looking, else empty
        // (everything retracts to nothing). Ephemeral icons leave after their hold.
        List<Reward> desired = looking ? shown : List.of();
        int n = desired.size();

        // Every icon defaults to leaving; an ephemeral icon stays only until its hold deadline.
        for (Icon ic : ICONS)
            ic.target = (ic.ephemeral && now < ic.leaveAtMs) ? 1f : 0f; // default: leave

        for (int i = 0; i < n; i++) {
            Reward r = desired.get(i);
            Icon ic = find(r.key());
            if (ic == null) { ic = new Icon(r); ICONS.add(ic); }
            else ic.ephemeral = false;                     // becomes a shown (persisting) icon
            ic.target = 1f; // grow / persist
            // The gradient runs by rank: with n = 5 the values are 1, 0.75, 0.5, 0.25, 0. A single
            // icon gets 1 (green).
            ic.targetLike = (n <= 1) ? 1f : 1f - (float) i / (n - 1); // left = most likely = luckiest = green
        }

        // Ease scale + like: when the block is left the pool decays to nothing
        // (icons shrink away), never snaps.
        float sMix = 1f - (float) Math.exp(-dt * SCALE_SPEED);
        float lMix = 1f - (float) Math.exp(-dt * LIKE_SPEED);
        ICONS.removeIf(icon -> {
            icon.scale += (icon.target - icon.scale) * sMix;
            icon.like  += (icon.targetLike - icon.like) * lMix;
            // Only icons targeting 0 are removed, and only once they are nearly invisible.
            return icon.target == 0f && icon.scale < 0.02f;
        });

        // Drop routing: the regular drop flashes on its icon; absent shown
        // reward pops in briefly (ephemeral) without joining the pool.
        var pf = pendingFlash;
        if (pf != null) {
            Icon ic = find(pf);
            if (ic == null) {
                ic = new Icon(blockReward(pf));
                ic.ephemeral = true;
                ic.leaveAtMs = pendingFlashAt + (long) EPHEMERAL_HOLD;
                ic.targetLike = 1f;
                ic.target = 1f;
                ICONS.add(ic);
            }
            ic.flashAtMs = pendingFlashAt;
            pendingFlash = null;
        }

        if (ICONS.isEmpty()) return;

        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        float rowY = sh - ROW_FROM_BOTTOM;

        float bounce = 0f;
        // The bounce is a half-sine over 260 ms, peaking at +18% at 130 ms, and then ends.
        if (bounceAtMs >= 0) {
            float p = (now - bounceAtMs) / BOUNCE_DUR;
            if (p >= 0f && p <= 1f) bounce = (float) Math.sin(p * Math.PI) * BOUNCE_AMP;
        }

        // Each slot spans ICON_SPACING scaled by the icon's burst scale, so the
        // whole array stays centered at every intermediate pose of the grow.
        float totalW = 0f;
        // Example: three icons at full scale give 66 px, so the row starts at sw/2 − 33.
        for (Icon ic : ICONS) totalW += ICON_SPACING * ic.scale;
        float x = sw / 2f - totalW / 2f;

        float t = now / 1000f;
        for (Icon ic : ICONS) {
            float w = ICON_SPACING * ic.scale;
            float cx = x + w / 2f;

            // Flash: a short pulse on THIS icon only, shown as a fading white
            // border and a scale spike.
            float flash = -1f;
            if (ic.flashAtMs >= 0) {
                float p = (now - ic.flashAtMs) / FLASH_DUR;
                // An expired flash is reset so later frames skip it.
                if (p >= 0f && p <= 1f) flash = p; else ic.flashAtMs = -1;
            }
            // Punch: the icon spikes up slightly then eases back to normal.
            float punch = flash >= 0f ? (float) Math.sin(flash * Math.PI) * FLASH_PUNCH : 0f;
            float rs = ic.scale * (1f + bounce + punch);

            // Bob is scaled by the burst scale, so a newborn icon barely moves.
            float bob = (float) Math.sin(t * BOB_SPEED + ic.phase) * BOB_AMP * ic.scale;
            float rot = (float) Math.sin(t * ROT_SPEED + ic.phase) * ROT_AMP;
            float cy = rowY + bob;
            // The glow must be drawn first so the icon covers it.
            drawGlow(gui, cx, cy, ic, t, rs);          // glow BEHIND the icon
            drawIcon(gui, cx, cy, ic, rot, rs);
            if (ic.chest)
                drawChestRim(gui, cx, cy, 8.8f * rs + 2f, ic.oneOff, t);

            // White border over the burst, bright at the flash and fading out.
            if (flash >= 0f) drawFlashBorder(gui, cx, cy, 8.8f * rs + 3f, 1f - flash);
            x += w;
        }
    }

    private static Icon find(Object key) {
        // This is a linear scan by key equality; the list holds at most a few icons.
        for (Icon ic : ICONS) if (ic.key.equals(key)) return ic;
        return null;
    }

    private static void drawIcon(GuiGraphics gui, float cx, float cy, Icon ic, float rot, float scale) {
        // Visual scale = ICON_DISPLAY * burst (layout spacing uses ICON_SPACING).
        float vs = ICON_DISPLAY * scale;
        var pose = gui.pose();
        pose.pushPose();
        pose.translate(cx, cy, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(rot));
        pose.scale(vs, vs, 1f);
        pose.translate(-8f, -8f, 0); // center the 16px item on origin
        gui.renderItem(ic.stack, 0, 0);
        pose.popPose();
    }

    /** Chest indicator: a hollow outline hugging the icon AS IT BURSTS
     *  (half = the burst icon's displayed half-extent + a sliver). Solid
     *  for regular chests; gently pulsing (sin) for one-offs. */
    private static void drawChestRim(GuiGraphics gui, float cx, float cy, float half, boolean oneOff, float t) {
        int col;
        if (oneOff) {
            float s = 0.5f + 0.5f * (float) Math.sin(t * 5f);
            int g = (int) (0xCF + (0xFF - 0xCF) * s);      // CF->FF with the pulse
            int b = (int) (0x33 + (0xFF - 0x33) * s);      // 33->FF with it
            // Alpha and red are fixed at FF; only green and blue pulse.
            col = 0xFFFF0000 | (g << 8) | b;
        } else {
            col = 0xFFFFCF33;                              // no pulse
        }
        int x1 = Math.round(cx - half), y1 = Math.round(cy - half);
        int x2 = Math.round(cx + half), y2 = Math.round(cy + half);
        int th = 2;
        gui.fill(x1, y1, x2, y1 + th, col);
        gui.fill(x1, y2 - th, x2, y2, col);
        gui.fill(x1, y1, x1 + th, y2, col);
        gui.fill(x2 - th, y1, x2, y2, col);
    }

    /** The icon's glow: stacked, shrinking translucent squares in the icon's
     *  like-color, pulsing (phased per icon); strength fades as it leaves. */
    private static void drawGlow(GuiGraphics gui, float cx, float cy, Icon ic, float t, float scale) {
        int rgb = likeColor(ic.like);
        // Steady pulse, phased per icon.
        float pulse = 0.8f + 0.2f * (float) Math.sin(t * GLOW_PULSE + ic.phase);
        // Alpha fades with the burst scale, so a leaving icon's glow vanishes with it.
        int a = (int) (clamp01(GLOW_ALPHA * scale * pulse) * 255);
        if (a <= 0) return;
        int col = (a << 24) | rgb;
        float half = (8.8f + GLOW_PAD) * scale;   // icon half-extent + pad
        int layers = 5;
        for (int i = 0; i < layers; i++) {
            // With 5 layers the radii are 1.0, 0.84, 0.68, 0.52 and 0.36 of half. The overlapping
            // translucent fills make the centre more opaque.
            float r = half * (1f - i * (0.8f / layers)); // 1.0 -> 0.36 half
            gui.fill(Math.round(cx - r), Math.round(cy - r), Math.round(cx + r), Math.round(cy + r), col);
        }
    }

    /** Drop-flash indicator: a white square outline around the icon, fading
     *  with {@code alpha}. */
    private static void drawFlashBorder(GuiGraphics gui, float cx, float cy, float half, float alpha) {
        int a = (int) (clamp01(alpha) * 255);
        if (a <= 0) return;
        int col = (a << 24) | 0xFFFFFF;             // white
        int x1 = Math.round(cx - half), y1 = Math.round(cy - half);
        int x2 = Math.round(cx + half), y2 = Math.round(cy + half);
        int th = 3;                                  // slightly thicker than the chest rim
        gui.fill(x1, y1, x2, y1 + th, col);
        gui.fill(x1, y2 - th, x2, y2, col);
        gui.fill(x1, y1, x1 + th, y2, col);
        gui.fill(x2 - th, y1, x2, y2, col);
    }

    // ---- Math / color helpers -------------------------------------------

    /**
     * Left-to-right via like: green -> yellow -> red (high like = left = green).
     */
    private static int likeColor(float r) {
        // r = 0 gives red, 0.5 yellow and 1 green; blue is always 0. No alpha is set, so callers
        // OR it in. Example: r = 0.25 gives green = 128.
        r = clamp01(r);
        int rr, gg;
        if (r < 0.5f) {
            rr = 255;
            gg = Math.round(r * 2f * 255f);
        } else {
            rr = Math.round((1f - (r - 0.5f) * 2f) * 255f);
            gg = 255;
        }
        return (rr << 16) | (gg << 8);
    }

    private static float clamp01(float v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }

    private static final class Icon {
        final Object key;
        final ItemStack stack;
        final boolean chest, oneOff;
        final float phase;

        /**
         * New icons start at scale 0 and mid-gradient, then ease toward their targets.
         */
        float scale = 0f;          // 0 = newborn
        float target = 1f;
        float like = 0.5f;
        float targetLike = 0.5f;
        long  flashAtMs = -1;      // >= 0 => drop-flash border pulse running
        boolean ephemeral = false; // not part of the bursting pool; vanishes after its hold
        long  leaveAtMs = -1;      // ephemeral hold deadline

        Icon(Reward r) {
            this.key = r.key();
            this.stack = r.stack();
            this.chest = r.chest();
            this.oneOff = r.oneOff();
            // floorMod keeps negative hash codes in 0..999, so phase is in [0, 2π).
            this.phase = (Math.floorMod(key.hashCode(), 1000) / 1000f) * (float) Math.PI * 2f;
        }
    }

    // ---- Full info panel (key held) --------------------------------------
    //
    // One row grid: each row occupies an E_ROW(14px)-tall slice, and the item
    // icon / text are vertically centred inside it.

    private static void renderExpanded(GuiGraphics gui, Minecraft mc,
                                       Map<Block, Float> weights, Map<Block, Float> shares,
                                       float blockSum,
                                       float blockFrac, Block favorite,
                                       float nothingPct, float chargePct,
                                       String ageProgress, boolean grind) {
        // 1) drop rows (sorted by merged share desc), capped.
        List<Map.Entry<Block, Float>> sorted = new ArrayList<>();
        // Unlike blockSum, every weights entry is listed here; as there, a block missing from
        // shares falls back to its weight, at least 0.001.
        for (var e : weights.entrySet())
            sorted.add(Map.entry(e.getKey(), shares.getOrDefault(e.getKey(), Math.max(0.001f, e.getValue()))));
        sorted.sort(Comparator.<Map.Entry<Block, Float>>comparingDouble(Map.Entry::getValue).reversed());
        boolean truncated = sorted.size() > EXPANDED_MAX_ROWS;
        if (truncated) sorted = sorted.subList(0, EXPANDED_MAX_ROWS);

        // 2) size the panel: title + row slices for age + [Nothing + Charge] +
        //    the drop rows (+ "+N more" row). Matches the order rendered below.
        int rows = 1 + (grind ? 2 : 0) + sorted.size() + (truncated ? 1 : 0);
        // Example: grind, 10 drop rows, truncated gives 14 rows: 5 + 13 + 196 + 5 = 219 px.
        int panelH = E_PAD + E_TITLE_H + rows * E_ROW + E_PAD;

        // The panel is right-aligned with a 4 px margin.
        int x = mc.getWindow().getGuiScaledWidth() - E_PANEL_W - 4;
        int y = 4;
        drawPanel(gui, x, y, E_PANEL_W, panelH);

        int xr = x + E_PAD;             // content left
        int cr = x + E_PANEL_W - E_PAD; // content right
        int rowY = y + E_PAD;

        // Title row.
        gui.drawString(mc.font, Component.literal("Magic Block (full)"), xr,
                rowY + (E_TITLE_H - mc.font.lineHeight) / 2, COLOR_TITLE, false);
        gui.fill(xr, rowY + E_TITLE_H - 1, cr, rowY + E_TITLE_H, 0x55FFFFFF);
        rowY += E_TITLE_H;

        // Age row: left-aligned — name + drop progress only.
        int ty = rowY + (E_ROW - mc.font.lineHeight) / 2;
        gui.drawString(mc.font, ageProgress, xr, ty, COLOR_AGE, false);
        rowY += E_ROW;

        // Nothing + Charge.
        if (grind) {
                        ty = rowY + (E_ROW - mc.font.lineHeight) / 2;
            String n = String.format("%.2f%%", nothingPct);
            int nW = mc.font.width(n);
            gui.drawString(mc.font, "Nothing", xr, ty, COLOR_NOTHING, false);
            gui.drawString(mc.font, n, cr - nW, ty, COLOR_NOTHING, false);
            rowY += E_ROW;

                        ty = rowY + (E_ROW - mc.font.lineHeight) / 2;
            String c = String.format("%.0f%%", chargePct);
            int cW = mc.font.width(c);
            gui.drawString(mc.font, "Charge", xr, ty, COLOR_CHARGE, false);
            gui.drawString(mc.font, c, cr - cW, ty, COLOR_CHARGE, false);
            rowY += E_ROW;
        }

        // Drop rows: small item icon | name | %.
        for (var e : sorted) {
            Block b = e.getKey();
            // Example: share 0.6, blockSum 1.6, blockFrac 0.68 gives 25.5%.
            float pct = (e.getValue() / blockSum) * blockFrac * 100f;

                        int innerY = rowY + (E_ROW - E_ICON_SIZE) / 2;
                        ty = rowY + (E_ROW - mc.font.lineHeight) / 2;

            // Small block-item icon.
            gui.pose().pushPose();
            gui.pose().translate(xr, innerY, 0);
            float iconScale = E_ICON_SIZE / 16f;
            gui.pose().scale(iconScale, iconScale, 1f);
            gui.renderItem(new ItemStack(b), 0, 0);
            gui.pose().popPose();

            String pctText = String.format("%.1f%%", pct);
            int pW = mc.font.width(pctText);
            int pX = cr - pW;
            int nameX = xr + E_ICON_SIZE + 3;
            // Names are cut to fit between the icon and the right-aligned percentage, with a 3 px
            // gap on each side.
            int maxNameW = pX - nameX - 3;
            String name = b.getName().getString();
            if (b == favorite) name = "\u00BB " + name;
            if (mc.font.width(name) > maxNameW)
                name = mc.font.plainSubstrByWidth(name, maxNameW);
            int dropColor = (b == favorite) ? COLOR_TITLE : COLOR_DROP;
            int nameColor = (b == favorite) ? COLOR_TITLE : COLOR_NAME;
            gui.drawString(mc.font, name, nameX, ty, nameColor, false);
            gui.drawString(mc.font, pctText, pX, ty, dropColor, false);
            rowY += E_ROW;
        }

        if (truncated) {
            ty = rowY + (E_ROW - mc.font.lineHeight) / 2;
            // This counts every weights entry not shown, including zero-weight ones.
            int more = weights.size() - EXPANDED_MAX_ROWS;
            gui.drawString(mc.font, "+ " + more + " more...", xr, ty, COLOR_LABEL, false);
        }
    }

    /**
     * A filled background with a 1 px border drawn inside its bounds.
     */
    private static void drawPanel(GuiGraphics gui, int x, int y, int w, int h) {
        gui.fill(x, y, x + w, y + h, BG);
        gui.fill(x, y, x + w, y + 1, BORDER);
        gui.fill(x, y + h - 1, x + w, y + h, BORDER);
        gui.fill(x, y, x + 1, y + h, BORDER);
        gui.fill(x + w - 1, y, x + w, y + h, BORDER);
    }
}
