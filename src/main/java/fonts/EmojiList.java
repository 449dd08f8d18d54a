package fonts;

import java.nio.ByteBuffer;

/** emoji2's flatbuffer MetadataList (field 6: the items) under the name ZennonixDao's merged MetadataRepo code uses. */
public final class EmojiList extends EmojiItem {
    public EmojiList(ByteBuffer buffer, int position) {
        super(buffer, position);
    }

    public EmojiItem item(int index) {
        int element = vectorStart(6) + index * 4;
        return new EmojiItem(buffer, element + buffer.getInt(element));
    }
}
