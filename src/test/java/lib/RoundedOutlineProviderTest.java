/*
 * Checks the outline that RoundedOutlineProvider gives a ShapeableImageView: the view's bounds
 * minus its padding, with corners rounded by the shape's corner size. The provider is built once.
 * The second getOutline call shows that a changed shape is picked up without making a new
 * provider.
 */
package lib;

import static org.junit.Assert.assertEquals;

import android.graphics.Outline;
import android.graphics.Rect;

import androidx.appcompat.view.ContextThemeWrapper;

import app.imageview.RoundedOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.zoho.revenueforecaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The outline a ShapeableImageView gets from its shape, inside its padding. */
@RunWith(RobolectricTestRunner.class)
public class RoundedOutlineProviderTest {

    @Test
    public void theOutlineIsTheRoundedShapeInsideThePadding() {
        ShapeableImageView view = new ShapeableImageView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        view.setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCornerSizes(12F).build());
        view.setPadding(4, 6, 8, 10);
        // The view is laid out at 100 by 80, so its bounds are known before any outline is asked
        // for.
        view.layout(0, 0, 100, 80);
        RoundedOutlineProvider provider = new RoundedOutlineProvider(view);

        Outline outline = new Outline();
        provider.getOutline(view, outline);
        Rect rect = new Rect();
        outline.getRect(rect);
        // Worked: padding 4, 6, 8, 10 gives left 4, top 6, right 100 − 8 = 92 and bottom 80 − 10 =
        // 70.
        assertEquals(new Rect(4, 6, 92, 70), rect);
        assertEquals(12F, outline.getRadius(), 0.001F);

        // A new shape is followed on the next request.
        view.setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCornerSizes(20F).build());
        // The same Outline is reused; only the radius is checked this time.
        provider.getOutline(view, outline);
        assertEquals(20F, outline.getRadius(), 0.001F);
    }
}
