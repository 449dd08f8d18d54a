package carousel;

/**
 * One candidate arrangement of a carousel: small, medium and large item counts with sizes fitted to
 * the available space. Its cost says how far the large items had to move from their target size,
 * weighted by the priority (the order in which the candidate was tried); an arrangement whose sizes
 * do not decrease from large to medium to small costs Float.MAX_VALUE.
 */
final class Arrangement {
    /** Share of the medium size that may be moved to or from the large items. */
    static final float MEDIUM_FLEX = 0.1F;

    final int priority;
    float smallSize;
    final int smallCount;
    float mediumSize;
    final int mediumCount;
    float largeSize;
    final int largeCount;
    final float cost;

    Arrangement(int priority, float targetSmallSize, float minSmallSize, float maxSmallSize, int smallCount,
            float targetMediumSize, int mediumCount, float targetLargeSize, int largeCount, float availableSpace) {
        this.priority = priority;
        this.smallSize = Math.min(Math.max(targetSmallSize, minSmallSize), maxSmallSize);
        this.smallCount = smallCount;
        this.mediumSize = targetMediumSize;
        this.mediumCount = mediumCount;
        this.largeSize = targetLargeSize;
        this.largeCount = largeCount;
        fit(availableSpace, minSmallSize, maxSmallSize, targetLargeSize);
        this.cost = isValid() ? Math.abs(targetLargeSize - largeSize) * priority : Float.MAX_VALUE;
    }

    private void fit(float availableSpace, float minSmallSize, float maxSmallSize, float targetLargeSize) {
        float delta = availableSpace
                - (largeSize * largeCount + mediumSize * mediumCount + smallSize * smallCount);
        // Small items absorb the difference first, within their min and max sizes.
        if (smallCount > 0 && delta > 0) {
            smallSize += Math.min(delta / smallCount, maxSmallSize - smallSize);
        } else if (smallCount > 0 && delta < 0) {
            smallSize += Math.max(delta / smallCount, minSmallSize - smallSize);
        }
        // Large items take what is left, a medium item counting as half a large and half a small.
        float small = smallCount > 0 ? smallSize : 0F;
        largeSize = (availableSpace - (smallCount + mediumCount / 2F) * small)
                / (largeCount + mediumCount / 2F);
        mediumSize = (largeSize + smallSize) / 2F;
        // The medium item gives or takes up to MEDIUM_FLEX of its size to bring the large items
        // back towards their target.
        if (mediumCount > 0 && largeSize != targetLargeSize) {
            float wanted = (targetLargeSize - largeSize) * largeCount;
            float moved = Math.min(Math.abs(wanted), mediumSize * MEDIUM_FLEX * mediumCount);
            if (wanted > 0F) {
                mediumSize -= moved / mediumCount;
                largeSize += moved / largeCount;
            } else {
                mediumSize += moved / mediumCount;
                largeSize -= moved / largeCount;
            }
        }
    }

    private boolean isValid() {
        if (largeCount > 0 && smallCount > 0 && mediumCount > 0) {
            return largeSize > mediumSize && mediumSize > smallSize;
        } else if (largeCount > 0 && smallCount > 0) {
            return largeSize > smallSize;
        }
        return true;
    }
}
