package fonts;

import java.nio.ByteBuffer;

/**
 * emoji2's flatbuffer MetadataItem under the name ZennonixDao's merged MetadataRepo code uses: one
 * emoji's entry (field 4 its id, field 16 its codepoints) read from the font's metadata buffer.
 */
public class EmojiItem {
    public final ByteBuffer buffer;
    public final int position;

    public EmojiItem(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    /** The field's offset from the table start, found through the vtable; 0 when the field is absent. */
    public final int fieldOffset(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }

    /** Where the elements of a vector field start. */
    final int vectorStart(int vtableOffset) {
        int field = position + fieldOffset(vtableOffset);
        return field + buffer.getInt(field) + 4;
    }

    public final int codepointsLength() {
        int offset = fieldOffset(16);
        return offset == 0 ? 0 : buffer.getInt(vectorStart(16) - 4);
    }

    public final int codepoint(int index) {
        return buffer.getInt(vectorStart(16) + index * 4);
    }
}
