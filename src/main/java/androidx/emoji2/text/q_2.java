package androidx.emoji2.text;

import app.sync2.ZennonixDao;

import fonts.EmojiItem;
import fonts.EmojiList;

/** emoji2's EmojiMetadata under its R8 name: the emoji at one index of a metadata repo (a merged ZennonixDao). */
public final class q_2 {
    public final ZennonixDao repo;
    public final int index;

    public q_2(ZennonixDao repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /** The emoji's metadata item. */
    public EmojiItem c() {
        return ((EmojiList) repo.database).item(index);
    }

    /** How many codepoints the emoji has. */
    public int b() {
        return c().codepointsLength();
    }
}
