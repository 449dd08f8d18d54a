package androidx.emoji2.text;

import android.util.SparseArray;

/** emoji2's MetadataRepo.Node under its R8 name: one level of the codepoint trie. */
public final class v_2 {
    public final SparseArray<v_2> children;
    public q_2 data;

    public v_2(int size) {
        children = new SparseArray<>(size);
    }

    /** Adds the emoji's codepoints start..end below this node; the node of the last one holds the emoji. */
    public void a(q_2 metadata, int start, int end) {
        int codepoint = metadata.c().codepoint(start);
        v_2 node = children.get(codepoint);
        if (node == null) {
            node = new v_2(1);
            children.put(codepoint, node);
        }
        if (end > start) {
            node.a(metadata, start + 1, end);
        } else {
            node.data = metadata;
        }
    }
}
