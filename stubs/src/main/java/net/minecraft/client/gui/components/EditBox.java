// Stand-in for Minecraft's EditBox: a one-line text field with max length, filter, responder, hint; typing goes to the end of the text.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changed(value.substring(0, maxLength));
    }

    public void setHint(Component hint) { this.hint = hint; }
    public Component getHint() { return hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setEditable(boolean editable) { this.editable = editable; }

    public String getValue() { return value; }

    /** Ignored when the filter rejects the text; otherwise cut to the max length, stored, and reported. */
    public void setValue(String text) {
        if (!filter.test(text)) return;
        changed(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    @Override
    public void onClick(double mouseX, double mouseY) { setFocused(true); }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || c < ' ' || c == 127) return false;
        // Always appends at the end; Minecraft's EditBox inserts at the cursor and replaces any
        // selected text.
        edit(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled, removing the last character; Minecraft's EditBox also handles
        // delete, arrow, home and end keys and the clipboard shortcuts.
        if (!canConsumeInput() || keyCode != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) edit(value.substring(0, value.length() - 1));
        return true;
    }

    private boolean canConsumeInput() { return visible && editable && isFocused(); }

    /** A typed edit: dropped when it would pass the max length or the filter rejects it. */
    private void edit(String text) {
        if (text.length() <= maxLength && filter.test(text)) changed(text);
    }

    private void changed(String text) {
        value = text;
        if (responder != null) responder.accept(text);
    }

    @Override
    protected void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // A plain filled rectangle with no cursor drawn, unlike Minecraft's textured field with a
        // blinking cursor.
        gui.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = getY() + (height - 8) / 2;
        if (!value.isEmpty()) gui.drawString(font, value, getX() + 4, textY, editable ? 0xFFE0E0E0 : 0xFF707070, true);
        else if (hint != null) gui.drawString(font, hint, getX() + 4, textY, 0xFF808080, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {}
}
