// Stand-in host, client part: uses the client as a player would (screens, mouse, keyboard, clipboard, joining a world, HUD, level render).
package standin;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.architectury.event.events.client.ClientGuiEvent;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.PresetEditor;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.event.RegisterPresetEditorsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientHost {
    public static final int KEY_ESCAPE = Screen.KEY_ESCAPE;
    public static final int KEY_BACKSPACE = EditBox.KEY_BACKSPACE;

    private static final ResourceKey<WorldPreset> VOID_WORLD = ResourceKey.create(Registries.WORLD_PRESET,
            ResourceLocation.fromNamespaceAndPath("onevoid", "void_world"));
    private static final List<String> VANILLA_DIMENSIONS =
            List.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end");

    private static Map<ResourceKey<WorldPreset>, PresetEditor> editors;
    private static double mouseX = -1;
    private static double mouseY = -1;

    private ClientHost() {}

    public static Minecraft mc() { return Minecraft.getInstance(); }

    public static Screen screen() { return mc().screen; }

    // ---- World creation ----

    /** Opens a create-world screen: the three vanilla dimensions selected, the given ids offered by data packs. */
    public static CreateWorldScreen openCreateWorld(String... datapackDimensionIds) {
        Map<ResourceKey<LevelStem>, LevelStem> selected = new LinkedHashMap<>();
        for (String id : VANILLA_DIMENSIONS) selected.put(stemKey(id), stem(id));
        Map<ResourceKey<LevelStem>, LevelStem> datapack = new LinkedHashMap<>();
        for (String id : datapackDimensionIds) datapack.put(stemKey(id), stem(id));
        CreateWorldScreen screen = new CreateWorldScreen(new WorldCreationContext(datapack, new WorldDimensions(selected)));
        mc().setScreen(screen);
        return screen;
    }

    /** The "Customize" button with the void preset chosen: opens the editor the mod registered (asked for once). */
    public static Screen customize() {
        if (!(screen() instanceof CreateWorldScreen create)) throw new IllegalStateException("No create-world screen is open");
        if (editors == null) {
            editors = new HashMap<>();
            Host.modBus().post(new RegisterPresetEditorsEvent(editors));
        }
        PresetEditor editor = editors.get(VOID_WORLD);
        if (editor == null) throw new IllegalStateException("No preset editor is registered for " + VOID_WORLD.location());
        mc().setScreen(editor.createEditScreen(create, create.getUiState().getSettings()));
        return screen();
    }

    private static ResourceKey<LevelStem> stemKey(String id) {
        return ResourceKey.create(Registries.LEVEL_STEM, ResourceLocation.parse(id));
    }

    /** The client only reads the dimension ids, so no generator is made. */
    private static LevelStem stem(String id) { return new LevelStem(DimensionType.byId(ResourceLocation.parse(id)), null); }

    /** Resizes the window to this GUI size; the open screen lays itself out again, as on a real resize. */
    public static void resize(int width, int height) {
        mc().getWindow().setGuiScaledSize(width, height);
        if (screen() != null) screen().init(mc(), width, height);
    }

    // ---- Screens: looking ----

    /** Renders the open screen, the mouse where it was last moved; the result holds the text and items drawn. */
    public static GuiGraphics render() {
        if (screen() == null) throw new IllegalStateException("No screen is open");
        GuiGraphics gui = new GuiGraphics();
        screen().render(gui, (int) mouseX, (int) mouseY, 0f);
        return gui;
    }

    /** Renders the open screen and returns the text it drew, in drawing order. */
    public static List<String> renderText() {
        return render().texts().stream().map(GuiGraphics.Text::text).toList();
    }

    /**
     * The visible widgets of the open screen whose message, tooltip or hint is the label (when none
     * is, those containing it), in screen order, list rows included where the list shows them.
     * Render first, so list rows have placed their widgets.
     */
    public static List<AbstractWidget> widgets(String label) {
        List<AbstractWidget> all = new ArrayList<>();
        collect(screen().children(), null, all);
        List<AbstractWidget> exact = all.stream().filter(w -> labels(w).contains(label)).toList();
        if (!exact.isEmpty()) return exact;
        return all.stream().filter(w -> labels(w).stream().anyMatch(s -> s.contains(label))).toList();
    }

    /** The first of {@link #widgets}; throws when there is none. */
    public static AbstractWidget widget(String label) {
        List<AbstractWidget> found = widgets(label);
        if (found.isEmpty()) {
            throw new IllegalStateException("No visible widget \"" + label + "\" on " + screen().getClass().getSimpleName());
        }
        return found.get(0);
    }

    private static void collect(List<? extends GuiEventListener> children, AbstractWidget list, List<AbstractWidget> out) {
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget w) {
                if (!w.visible || (list != null && !shows(list, w))) continue;
                out.add(w);
            }
            if (child instanceof AbstractSelectionList<?> l) collect(l.children(), l, out);
            else if (child instanceof ContainerEventHandler c) collect(c.children(), list, out);
        }
    }

    /** Whether the widget's centre lies in the list's band. */
    private static boolean shows(AbstractWidget list, AbstractWidget w) {
        double cx = w.getX() + w.getWidth() / 2.0;
        double cy = w.getY() + w.getHeight() / 2.0;
        return cx >= list.getX() && cx < list.getX() + list.getWidth()
                && cy >= list.getY() && cy < list.getY() + list.getHeight();
    }

    private static List<String> labels(AbstractWidget w) {
        List<String> labels = new ArrayList<>();
        if (w.getMessage() != null) labels.add(w.getMessage().getString());
        if (w.getTooltip() != null) labels.add(w.getTooltip().getMessage().getString());
        if (w instanceof EditBox box && box.getHint() != null) labels.add(box.getHint().getString());
        return labels;
    }

    // ---- Screens: mouse ----

    /** Renders, then clicks the first visible widget with the label; true when the screen took the click. */
    public static boolean click(String label) {
        render();
        return click(widget(label));
    }

    /** Clicks at the widget's centre. */
    public static boolean click(AbstractWidget widget) {
        return clickAt(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }

    /** Presses and releases the left button at the point; true when the screen took the press. */
    public static boolean clickAt(double x, double y) {
        boolean took = moveMouse(x, y).mouseClicked(x, y, 0);
        if (screen() != null) screen().mouseReleased(x, y, 0);
        return took;
    }

    /** Presses the left button at one point, drags to the other and releases there; true when the screen took the press. */
    public static boolean drag(double fromX, double fromY, double toX, double toY) {
        boolean took = moveMouse(fromX, fromY).mouseClicked(fromX, fromY, 0);
        moveMouse(toX, toY).mouseDragged(toX, toY, 0, toX - fromX, toY - fromY);
        screen().mouseReleased(toX, toY, 0);
        return took;
    }

    /** Turns the wheel at the point: positive notches scroll up (toward the top), negative down. */
    public static boolean scroll(double x, double y, double notches) {
        return moveMouse(x, y).mouseScrolled(x, y, 0, notches);
    }

    private static Screen moveMouse(double x, double y) {
        if (screen() == null) throw new IllegalStateException("No screen is open");
        mouseX = x;
        mouseY = y;
        return screen();
    }

    // ---- Screens: keyboard ----

    /** Clicks the edit box with this message or hint, then types the text into it. */
    public static void type(String label, String text) {
        focusBox(label);
        type(text);
    }

    /** Types the text into the focused widget. */
    public static void type(String text) {
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
    }

    /** Clicks the edit box with this message or hint, then deletes its text with backspace. */
    public static void clear(String label) { clear(focusBox(label)); }

    /** Deletes the text of this focused edit box with backspace. */
    public static void clear(EditBox box) {
        String before;
        do {
            before = box.getValue();
            key(KEY_BACKSPACE);
        } while (!box.getValue().isEmpty() && !box.getValue().equals(before));
    }

    /** Presses a key on the open screen (Escape closes it; Backspace goes to the focused widget). */
    public static boolean key(int keyCode) { return screen().keyPressed(keyCode, 0, 0); }

    private static EditBox focusBox(String label) {
        render();
        EditBox box = (EditBox) widgets(label).stream().filter(w -> w instanceof EditBox).findFirst()
                .orElseThrow(() -> new IllegalStateException("No visible edit box \"" + label + "\""));
        click(box);
        if (!box.isFocused()) throw new IllegalStateException("The edit box \"" + label + "\" did not take the focus");
        return box;
    }

    // ---- Clipboard and links ----

    public static void setClipboard(String text) { mc().keyboardHandler.setClipboard(text); }

    public static String clipboard() { return mc().keyboardHandler.getClipboard(); }

    /** Every link or folder the mod asked the system to open, oldest first. */
    public static List<URI> openedUris() { return Util.openedUris(); }

    // ---- In a world ----

    /** Joins the player's level of the running server: the client's server, level and player follow it; no screen is open. */
    public static void join(MinecraftServer server, ServerPlayer player) {
        Minecraft mc = mc();
        mc.setSingleplayerServer(server);
        mc.level = new ClientLevel(player.serverLevel());
        mc.player = new LocalPlayer(mc.level, player.getGameProfile());
        mc.player.setPos(player.getX(), player.getY(), player.getZ());
        mc.hitResult = null;
        mc.setScreen(null);
    }

    /** Leaves the world: no server, level or player. */
    public static void leave() {
        Minecraft mc = mc();
        mc.setSingleplayerServer(null);
        mc.level = null;
        mc.player = null;
        mc.hitResult = null;
    }

    /** Points the crosshair at the block; null looks at nothing. */
    public static void lookAt(BlockPos pos) { mc().hitResult = pos == null ? null : new BlockHitResult(pos); }

    /** Holds or lets go of the registered key mapping with this name. */
    public static void holdKey(String name, boolean down) {
        for (KeyMapping mapping : mc().options.keyMappings) {
            if (mapping.getName().equals(name)) {
                mapping.setDown(down);
                return;
            }
        }
        throw new IllegalStateException("No key mapping " + name + " is registered");
    }

    /** Renders the HUD through the HUD-render event; the result holds the text and items drawn. */
    public static GuiGraphics renderHud() {
        GuiGraphics gui = new GuiGraphics();
        ClientGuiEvent.RENDER_HUD.invoker().renderHud(gui, new DeltaTracker());
        return gui;
    }

    /** Renders the level (the after-sky and after-weather stages on the game bus); returns the vertices drawn. */
    public static int renderLevel() {
        BufferUploader.resetCounts();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack()));
        }
        return BufferUploader.verticesDrawn();
    }
}
