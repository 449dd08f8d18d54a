/*
 * Checks the keyline layout that CarouselKeylineStrategy builds for a 1000px-wide carousel whose
 * first child is 300px wide. The keylines helper lays out an empty RecyclerView with a
 * CarouselLayoutManager at the given size. It measures a detached child and asks the strategy for
 * a KeylineState. One test checks the order, sizes and masks of the keylines. The other checks
 * that the visible keylines cover the whole width end to end.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import carousel.CarouselKeylineStrategy;

import com.google.android.material.carousel.CarouselLayoutManager;

import common.CarouselStrategy.Keyline;
import common.CarouselStrategy.KeylineState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keylines of a multi-browse carousel for a measured first child, on a laid-out carousel. */
@RunWith(RobolectricTestRunner.class)
public class CarouselKeylineStrategyTest {

    /**
     * Returns the strategy's keylines for a carousel carouselWidth wide and a child childWidth
     * wide, both 200px tall.
     */
    private static KeylineState keylines(int carouselWidth, int childWidth) {
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        CarouselLayoutManager layoutManager = new CarouselLayoutManager();
        recycler.setLayoutManager(layoutManager);
        // The adapter has no items, so layout never needs a view holder; the throw turns any such
        // request into a test failure.
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() { // no items yet
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                throw new AssertionError();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        // Measuring and laying out the recycler exactly gives the layout manager a real container
        // size before the strategy is asked.
        recycler.measure(MeasureSpec.makeMeasureSpec(carouselWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        recycler.layout(0, 0, carouselWidth, 200);

        View child = new View(RuntimeEnvironment.getApplication());
        // The child carries RecyclerView.LayoutParams, the type a RecyclerView child uses, and is
        // measured exactly at childWidth by 200.
        child.setLayoutParams(new RecyclerView.LayoutParams(childWidth, 200));
        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        // The child is never attached to the recycler; it is passed only as a measured view.
        return new CarouselKeylineStrategy().getKeylines(layoutManager, child);
    }

    @Test
    public void largeFocalItemsComeFirstThenSmallerOnesMaskedTowardsTheEnd() {
        KeylineState state = keylines(1000, 300);
        List<Keyline> lines = state.keylines;

        // A gone keyline half a gone slot (1dp) before the start, then the focal large items.
        assertEquals(-0.5F, lines.get(0).loc, 0.001F);
        // Index 0 is the gone keyline, so the focal run starts at index 1.
        assertEquals(1, state.firstFocalIndex);
        Keyline firstLarge = lines.get(1);
        assertEquals(0F, firstLarge.mask, 0F);
        assertEquals(state.itemSize, firstLarge.maskedItemSize, 0.001F);
        // The first large keyline sits half an item from the start, which puts that item's left
        // edge at 0.
        assertEquals(state.itemSize / 2F, firstLarge.loc, 0.001F);
        for (int i = state.firstFocalIndex; i <= state.lastFocalIndex; i++) {
            assertEquals(state.itemSize, lines.get(i).maskedItemSize, 0.001F);
        }
        // After the focal run: smaller items, each masked more, ending half a gone slot past the end.
        for (int i = state.lastFocalIndex + 1; i < lines.size(); i++) {
            Keyline line = lines.get(i);
            Keyline before = lines.get(i - 1);
            // Each keyline after the focal run sits further along and shows less of its item. It
            // is also masked more than the one before, with a mask never above 1.
            assertTrue(line.loc > before.loc);
            assertTrue(line.maskedItemSize < before.maskedItemSize);
            assertTrue(line.mask > before.mask && line.mask <= 1F);
        }
        // Worked: the end keyline sits half a gone slot past the 1000px end, at 1000 + 0.5.
        assertEquals(1000.5F, lines.get(lines.size() - 1).loc, 0.001F);
    }

    @Test
    public void theVisibleItemsFillTheCarouselWidth() {
        KeylineState state = keylines(1000, 300);
        List<Keyline> lines = state.keylines;

        float visible = 0F;
        // Skipping the gone keylines at both ends leaves only the items actually shown; their
        // masked sizes should add up to the 1000px width.
        for (int i = 1; i < lines.size() - 1; i++) {
            visible += lines.get(i).maskedItemSize;
        }
        assertEquals(1000F, visible, 0.01F);
        // Each visible item starts where the one before it ends.
        for (int i = 2; i < lines.size() - 1; i++) {
            // A keyline's loc is its item's centre. For example, a 300px item at loc 150 ends at
            // 300, which must equal the next item's loc minus half its size.
            float end = lines.get(i - 1).loc + lines.get(i - 1).maskedItemSize / 2F;
            assertEquals(end, lines.get(i).loc - lines.get(i).maskedItemSize / 2F, 0.01F);
        }
    }
}
