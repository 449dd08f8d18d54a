package androidx.emoji2.text;

import android.util.SparseArray;

/** One level of the emoji codepoint trie. */
public final class CodepointNode {
    public final SparseArray<CodepointNode> children;
    public EmojiEntry data;

    public CodepointNode(int size) {
        children = new SparseArray<>(size);
    }

    /** Adds the emoji's codepoints start..end below this node; the node of the last one holds the emoji. */
    public void put(EmojiEntry metadata, int start, int end) {
        int codepoint = metadata.item().codepoint(start);
        CodepointNode node = children.get(codepoint);
        if (node == null) {
            node = new CodepointNode(1);
            children.put(codepoint, node);
        }
        if (end > start) {
            node.put(metadata, start + 1, end);
        } else {
            node.data = metadata;
        }
    }
}
