// Stand-in for Minecraft's NbtIo: reads and writes a root CompoundTag as gzipped binary NBT.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {}

    // Leaves the given stream open.
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(gzip));
        data.writeByte(Tag.TAG_COMPOUND);
        data.writeUTF("");
        writePayload(data, tag);
        data.flush();
        // finish() ends the gzip data but does not close the caller's stream, whereas Minecraft's
        // NbtIo closes it after writing.
        gzip.finish();
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) {
            writeCompressed(tag, out);
        }
    }

    // Leaves the given stream open. Throws NbtAccounterException when the budget is exceeded.
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        // Nothing here closes the caller's stream, whereas Minecraft's NbtIo closes it once the
        // tag has been read.
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        if (data.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root NBT tag must be a compound");
        readString(data, accounter);
        return (CompoundTag) readPayload(data, Tag.TAG_COMPOUND, accounter, 0);
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return readCompressed(in, accounter);
        }
    }

    private static void writePayload(DataOutput out, Tag tag) throws IOException {
        if (tag instanceof ByteTag t) out.writeByte(t.getAsByte());
        else if (tag instanceof ShortTag t) out.writeShort(t.getAsShort());
        else if (tag instanceof IntTag t) out.writeInt(t.getAsInt());
        else if (tag instanceof LongTag t) out.writeLong(t.getAsLong());
        else if (tag instanceof FloatTag t) out.writeFloat(t.getAsFloat());
        else if (tag instanceof DoubleTag t) out.writeDouble(t.getAsDouble());
        else if (tag instanceof StringTag t) out.writeUTF(t.getAsString());
        else if (tag instanceof ListTag list) {
            out.writeByte(list.getElementType());
            out.writeInt(list.size());
            for (Tag t : list) writePayload(out, t);
        } else if (tag instanceof CompoundTag compound) {
            for (String key : compound.getAllKeys()) {
                Tag t = compound.get(key);
                out.writeByte(t.getId());
                out.writeUTF(key);
                writePayload(out, t);
            }
            out.writeByte(Tag.TAG_END);
        } else throw new IOException("Cannot write NBT tag of type " + tag.getId());
    }

    private static String readString(DataInput in, NbtAccounter accounter) throws IOException {
        String s = in.readUTF();
        accounter.accountBytes(36 + 2L * s.length());
        return s;
    }

    // Each tag costs 8 bytes plus its value; list lengths are charged before their elements are read.
    private static Tag readPayload(DataInput in, byte type, NbtAccounter accounter, int depth) throws IOException {
        // Nesting that is too deep throws IOException here, while Minecraft's reader throws
        // NbtAccounterException for it.
        if (depth > MAX_DEPTH) throw new IOException("NBT is nested deeper than " + MAX_DEPTH);
        accounter.accountBytes(8);
        switch (type) {
            case Tag.TAG_BYTE: accounter.accountBytes(1); return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: accounter.accountBytes(2); return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: accounter.accountBytes(4); return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: accounter.accountBytes(8); return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: accounter.accountBytes(4); return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: accounter.accountBytes(8); return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(readString(in, accounter));
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int length = in.readInt();
                if (length < 0 || (elementType == Tag.TAG_END && length > 0)) throw new IOException("Bad NBT list header");
                accounter.accountBytes(4L * length);
                ListTag list = new ListTag();
                for (int i = 0; i < length; i++) list.add(readPayload(in, elementType, accounter, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String key = readString(in, accounter);
                    compound.put(key, readPayload(in, t, accounter, depth + 1));
                }
                return compound;
            }
            // Byte, int and long array tags (ids 7, 11 and 12) end up here and fail, although
            // Minecraft's NbtIo reads them.
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
