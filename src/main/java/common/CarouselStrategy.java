package common;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Decides where a carousel's items sit and how far each is masked: for a measured first child it
 * returns the keylines, in order from the start edge.
 */
public abstract class CarouselStrategy {

    public abstract KeylineState getKeylines(CarouselLayoutManager layoutManager, View child);

    /** One keyline: an item's centre, how much of it is masked (0 none, 1 all) and its masked size. */
    public static final class Keyline {
        public final float loc;
        public final float mask;
        public final float maskedItemSize;
        public final boolean focal;

        public Keyline(float loc, float mask, float maskedItemSize, boolean focal) {
            this.loc = loc;
            this.mask = mask;
            this.maskedItemSize = maskedItemSize;
            this.focal = focal;
        }
    }

    /** The keylines of one arrangement; the focal ones (unmasked, full item size) run from firstFocalIndex to lastFocalIndex. */
    public static final class KeylineState {
        public final float itemSize;
        public final List<Keyline> keylines;
        public final int firstFocalIndex;
        public final int lastFocalIndex;

        KeylineState(float itemSize, List<Keyline> keylines, int firstFocalIndex, int lastFocalIndex) {
            this.itemSize = itemSize;
            this.keylines = Collections.unmodifiableList(keylines);
            this.firstFocalIndex = firstFocalIndex;
            this.lastFocalIndex = lastFocalIndex;
        }
    }

    /** Collects keylines left to right for items of the given full (unmasked) size. */
    public static final class KeylineBuilder {
        private final float itemSize;
        private final List<Keyline> keylines = new ArrayList<>();
        private int firstFocalIndex = -1;
        private int lastFocalIndex = -1;

        public KeylineBuilder(float itemSize) {
            this.itemSize = itemSize;
        }

        public KeylineBuilder addKeyline(float loc, float mask, float maskedItemSize, boolean focal) {
            if (focal) {
                if (firstFocalIndex == -1) {
                    firstFocalIndex = keylines.size();
                }
                lastFocalIndex = keylines.size();
            }
            keylines.add(new Keyline(loc, mask, maskedItemSize, focal));
            return this;
        }

        public KeylineState build() {
            return new KeylineState(itemSize, keylines, firstFocalIndex, lastFocalIndex);
        }
    }
}
