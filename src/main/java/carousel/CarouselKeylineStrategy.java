/*
 * Computes the keyline layout for a Material carousel from the measured item view and the
 * carousel's width. getKeylines() derives large, medium and small item sizes from the view's
 * width, its margins and the small-size dimension resources. It then tries descending item counts,
 * combined with the SMALL_STEPS and LARGE_STEPS values, and keeps the Arrangement with the lowest
 * cost, stopping early on one that costs zero. The winner's sizes and counts become item centres
 * and mask fractions, fed left to right to a KeylineBuilder: a gone keyline off the left edge, the
 * focal run, an optional medium item, the trailing run, and a gone keyline off the right edge.
 */
package carousel;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.math.MathUtils;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.zoho.revenueforecaster.R;

public final class CarouselKeylineStrategy extends common.CarouselStrategy {
    /**
     * Holds a single value, so every candidate Arrangement receives 1 in the argument after
     * smallItemSizeMax.
     */
    public static final int[] SMALL_STEPS = new int[]{1};

    /**
     * Tried in this order for the argument after mediumItemSize, so for each item count the 1
     * candidate is built first and wins any cost tie.
     */
    public static final int[] LARGE_STEPS = new int[]{1, 0};

    public CarouselKeylineStrategy() {
        super();
    }

    @Override
    public final KeylineState getKeylines(CarouselLayoutManager layoutManager, View view) {

        // getWidth() is the RecyclerView's full width, so padding is not taken out of the space
        // the search fills.
        RecyclerView.LayoutManager carouselLayoutManager = (CarouselLayoutManager) layoutManager;
        float carouselWidth = carouselLayoutManager.getWidth();
        // Throws ClassCastException if the view's params are not RecyclerView.LayoutParams. Both
        // horizontal margins are added to every size below, so each size includes the gap around
        // its item.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int lineMarginHorizontal = layoutParams.leftMargin + layoutParams.rightMargin;
        // smallItemSizeMax reserves the small slot in the lower count bound, and both bounds are
        // passed to every candidate.
        float smallItemSizeMin = lineMarginHorizontal
                + view.getContext().getResources().
                getDimension(R.dimen.m3_carousel_small_item_size_min);

        float smallItemSizeMax = lineMarginHorizontal
                + view.getContext().getResources().
                getDimension(R.dimen.m3_carousel_small_item_size_max);

        int itemWidth = view.getMeasuredWidth();
        // Capped at the carousel width, so a large item never exceeds the viewport; an item of 300
        // with 16 of margins in a carousel 250 wide gives 250.
        float largeItemSize = Math.min((float) (itemWidth + lineMarginHorizontal), (float) carouselWidth);

        // A third of the measured width plus margins, then clamped to the small bounds; an item
        // 300 wide with no margins gives 100, kept only if it lies between the two dimension
        // values.
        float defaultSmallItemSize = (float) lineMarginHorizontal + (float) itemWidth / 3.0F;
        defaultSmallItemSize = MathUtils.clamp(defaultSmallItemSize,
                lineMarginHorizontal
                        + view.getContext().getResources()
                        .getDimension(R.dimen.m3_carousel_small_item_size_min),

                lineMarginHorizontal
                        + view.getContext().getResources()
                        .getDimension(R.dimen.m3_carousel_small_item_size_max));

        // Midway between large and small, e.g. (300 + 100) / 2 = 200.
        float mediumItemSize = (largeItemSize + defaultSmallItemSize) / 2.0F;
        int[] smallSteps = SMALL_STEPS;
        int[] largeSteps = LARGE_STEPS;
        // With the current arrays both maxima come out as 1; only the first SMALL_STEPS entry is
        // examined.
        int maxLarge = Integer.MIN_VALUE;
        int maxSmall = Integer.MIN_VALUE;
        for (int minLarge : largeSteps) {
            if (minLarge > maxLarge) {
                maxLarge = minLarge;
            }
        }
        int firstSmall = smallSteps[0];
        if (firstSmall > maxSmall) {
            maxSmall = firstSmall;
        }
        // Lower bound on the count: how many large items fit after reserving one medium and one
        // small slot, never below 1. Width 1000, large 300, medium 200 and small max 100 give
        // floor(700 / 300) = 2. For a positive width this never exceeds maxCount, since the floor
        // of a smaller quotient cannot pass ceil(width / large).
        int minCount = (int) Math.max(1.0D, Math.floor((
                carouselWidth - (float) maxLarge * mediumItemSize - (float) maxSmall * smallItemSizeMax)
                / largeItemSize));

        // Upper bound: ceil(1000 / 300) = 4, so counts becomes {4, 3, 2}, tried from the most
        // items down.
        int maxCount = (int) Math.ceil((double) (carouselWidth / largeItemSize));
        int paritySize = maxCount - minCount + 1;
        int[] counts = new int[paritySize];
        for (int i = 0; i < paritySize; ++i) {
            counts[i] = maxCount - i;
        }
        Arrangement bestArrangement = null;
        // Numbered from 1 and given to each candidate; it is not advanced after the candidate that
        // ends the search.
        int searchId = 1;
        //  tracking the search
        search:
        for (int countIndex = 0; countIndex < paritySize; ++countIndex) {
            int itemCount = counts[countIndex];
            for (int largeIndex = 0; largeIndex < 2; ++largeIndex) {
                int largeCount = largeSteps[largeIndex];
                for (int smallIndex = 0; smallIndex < 1; ++smallIndex) {
                    int smallCount = smallSteps[smallIndex];
                    Arrangement candidate = new Arrangement(
                            searchId,
                            defaultSmallItemSize,
                            smallItemSizeMin,
                            smallItemSizeMax,
                            smallCount,
                            mediumItemSize,
                            largeCount,
                            largeItemSize,
                            itemCount,
                            (float) carouselWidth);
                    float cost = candidate.cost;
                    // A candidate replaces the best only at a strictly lower cost, so ties keep
                    // the earlier one with more items; a cost of zero leaves all three loops at
                    // once.
                    if (bestArrangement == null || cost < bestArrangement.cost) {
                        if (cost == 0.0F) {
                            bestArrangement = candidate;
                            break search;
                        }
                        bestArrangement = candidate;
                    }
                    ++searchId;
                }
            }
        }
        // Width of the off-screen keylines: the gone-size dimension plus margins. Its half places
        // each gone centre so the item lies just beyond an edge.
        float smallInterItemSpacing = view
                .getContext().getResources().getDimension
                        (R.dimen.m3_carousel_gone_size) + lineMarginHorizontal;
        float halfGoneSize = smallInterItemSpacing / 2.0F;
        float leftEdge = 0.0F;
        float goneStart = leftEdge - halfGoneSize;
        // The first run holds the large (focal) items and the last run the small ones. Worked
        // centres with large 300 ×1, medium 200, small 100, no margins: large 150, large end 300,
        // medium 400, medium end 500, small 550. Below, the names smallStart, smallSize and
        // smallCount belong to the first (large) run, and largeStart, largeItemsStart, largeSize,
        // largeCount and largeMaskedSize to the last (small) run.
        float smallStart = leftEdge + bestArrangement.largeSize / 2.0F;
        float mediumStart = smallStart
                + (float) Math.max(0, bestArrangement.largeCount - 1)
                * bestArrangement.largeSize;
        float largeStart = mediumStart + bestArrangement.largeSize / 2.0F;
        // The same test appears twice so that mediumStart is computed from the first run's end
        // before largeStart moves to the medium item's end; with no medium item both keep the
        // first run's end.
        if (bestArrangement.mediumCount > 0) {
            mediumStart = largeStart + bestArrangement.mediumSize / 2.0F;
        }

        if (bestArrangement.mediumCount > 0) {
            largeStart = mediumStart + bestArrangement.mediumSize / 2.0F;
        }

        // With no trailing items this stays at mediumStart, and the loop below never reads it;
        // with no medium item the trailing run starts half a small size after the first run's end.
        float largeItemsStart = mediumStart;
        if (bestArrangement.smallCount > 0) {
            largeItemsStart = largeStart + bestArrangement.smallSize / 2.0F;
        }

        float rightEdge = halfGoneSize + (float) carouselLayoutManager.getWidth();
        // Masks give the share of a large item hidden to show a smaller one, measured without
        // margins: large 300, medium 200 and small 100 with no margins give medium 1 - 200/300 ≈
        // 0.33 and small 1 - 100/300 ≈ 0.67.
        float goneMaskedSize = 1.0F - (smallInterItemSpacing - lineMarginHorizontal)
                / (bestArrangement.largeSize - lineMarginHorizontal);

        float largeMaskedSize = 1.0F - (bestArrangement.smallSize - lineMarginHorizontal)
                / (bestArrangement.largeSize - lineMarginHorizontal);

        float mediumMaskedSize = 1.0F - (bestArrangement.mediumSize - lineMarginHorizontal)
                / (bestArrangement.largeSize - lineMarginHorizontal);

        KeylineBuilder builder = new KeylineBuilder(bestArrangement.largeSize);
        // Centred half its width left of 0, so its right edge meets the left edge of the carousel.
        builder.addKeyline
                (goneStart, goneMaskedSize, smallInterItemSpacing, false);

        float smallSize = bestArrangement.largeSize;
        int smallCount = bestArrangement.largeCount;
        int mediumCount;
        // Skipped when the count is 0 or the size is not positive. Each focal item gets mask 0 and
        // the true flag, with centres stepping by one size: two items of 300 sit at 150 and 450.
        if (smallCount > 0
                && !(smallSize <= 0.0F)) {
            mediumCount = 0;
            for (int count = smallCount; mediumCount < count; ++mediumCount) {
                float itemCenter = (float) mediumCount * smallSize + smallStart;
                builder.addKeyline(itemCenter, 0.0F, smallSize, true);
            }
        }

        mediumCount = bestArrangement.mediumCount;
        // At most one medium keyline is added, whatever the size of mediumCount.
        if (mediumCount > 0) {
            builder.addKeyline(mediumStart, mediumMaskedSize, bestArrangement.mediumSize, false);
        }

        int largeCount = bestArrangement.smallCount;
        if (largeCount > 0) {
            float largeSize = bestArrangement.smallSize;
            if (largeCount > 0
                    && !(largeSize <= 0.0F)) {
                // Centres step by the small size from largeItemsStart, e.g. 550 then 650 for size
                // 100; each takes the small mask and the false flag.
                for (int index = 0; index < largeCount; ++index) {
                    float itemCenter = (float) index * largeSize + largeItemsStart;
                    builder.addKeyline
                            (itemCenter, largeMaskedSize, largeSize, false);
                }
            }
        }

        // Mirrors the left gone keyline, centred half its width past the carousel width.
        builder.addKeyline(rightEdge, goneMaskedSize, smallInterItemSpacing, false);
        return builder.build();
    }
}
