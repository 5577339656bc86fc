// Stand-in for Minecraft's ListTag: an NBT list whose elements all share one tag type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    // A tag fits when it is not an EndTag and matches the type of the other elements, if any.
    private boolean fits(Tag tag, int others) {
        return tag.getId() != TAG_END && (others == 0 || tag.getId() == getElementType());
    }

    private Tag checked(Tag tag, int others) {
        // Throws IllegalArgumentException where Minecraft's ListTag throws
        // UnsupportedOperationException.
        if (!fits(tag, others)) throw new IllegalArgumentException("Tag type " + tag.getId() + " does not fit a list of type " + getElementType());
        return tag;
    }

    /**
     * A tag that does not fit is dropped with a false result, while Minecraft's ListTag throws
     * from add instead.
     */
    @Override public boolean add(Tag tag) { return fits(tag, size()) && list.add(tag); }

    @Override public void add(int index, Tag tag) { list.add(index, checked(tag, size())); }

    @Override public Tag set(int index, Tag tag) { return list.set(index, checked(tag, size() - 1)); }

    @Override public Tag remove(int index) { return list.remove(index); }

    @Override public Tag get(int index) { return list.get(index); }

    @Override public int size() { return list.size(); }

    public byte getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int index) { return index >= 0 && index < size() ? get(index).getAsString() : ""; }

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.list.add(t.copy());
        return out;
    }

    @Override public String getAsString() {
        return list.stream().map(Tag::getAsString).collect(Collectors.joining(",", "[", "]"));
    }
}
