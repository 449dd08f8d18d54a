package androidx.emoji2.text;

import app.sync2.ZennonixDao;

import fonts.EmojiItem;
import fonts.EmojiList;

/** The emoji at one index of a metadata repo (a ZennonixDao built from a typeface and an EmojiList). */
public final class EmojiEntry {
    public final ZennonixDao repo;
    public final int index;

    public EmojiEntry(ZennonixDao repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /** The emoji's metadata item. */
    public EmojiItem item() {
        return ((EmojiList) repo.database).item(index);
    }

    /** How many codepoints the emoji has. */
    public int codepointsLength() {
        return item().codepointsLength();
    }
}
