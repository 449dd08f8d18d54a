/*
 * Exercises library helpers against the app theme. ZennonixHelper is checked for its motion easing
 * lookup and its shape elevation updates. SdkUtils is checked for placing a tab indicator between
 * two tabs. The last test covers the data-binding mapper chain. Every test uses one context
 * wrapped in R.style.AppTheme, and each builds its own views.
 */
package lib

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.MergedDataBinderMapper
import androidx.window.layout.SdkUtils
import com.google.android.material.R as MaterialR
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.tabs.TabLayout
import com.zoho.revenueforecaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zennonix.util.ZennonixHelper

/** ZennonixHelper's UI helpers, SdkUtils's tab indicator and the data-binding mappers. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    /**
     * Material widgets and the motion easing attributes below are resolved through this themed
     * context.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun motionEasingComesFromTheThemeAsABezierOrAPathElseTheFallback() {
        val fallback = LinearInterpolator()
        // The theme's standard easing comes back as a PathInterpolator, not the fallback.
        val standard = ZennonixHelper.resolveMotionEasing(context, MaterialR.attr.motionEasingStandard, fallback)
        assertTrue(standard is PathInterpolator)
        // Both endpoints are pinned: the curve starts at 0 and ends at 1.
        assertEquals(0F, standard.getInterpolation(0F), 0.001F)
        assertEquals(1F, standard.getInterpolation(1F), 0.001F)
        // cubic-bezier(0.4, 0.0, 0.2, 1.0) runs ahead of linear at its middle
        assertTrue(standard.getInterpolation(0.5F) > 0.6F)

        // The emphasized easing also resolves to a PathInterpolator.
        val emphasized = ZennonixHelper.resolveMotionEasing(context, MaterialR.attr.motionEasingEmphasized, fallback)
        assertTrue(emphasized is PathInterpolator)

        // Where the attribute gives neither form, the caller's fallback object itself comes back;
        // assertSame checks identity.
        assertSame(fallback, ZennonixHelper.resolveMotionEasing(context, MaterialR.attr.motionEasingLinearInterpolator, fallback))
    }

    @Test
    fun aRoundRectShapeTakesTheSummedElevationOfItsParents() {
        // Worked: parents at elevation 2 and 4 give the round shape a summed parent elevation of
        // 6, checked below.
        val outer = FrameLayout(context).apply { elevation = 2F }
        val inner = FrameLayout(context).apply { elevation = 4F }
        val round = View(context).apply { background = MaterialShapeDrawable() }
        val cut = View(context).apply {
            // This shape has cut corners, unlike the default MaterialShapeDrawable above.
            background = MaterialShapeDrawable(ShapeAppearanceModel.builder().setAllCorners(CutCornerTreatment()).setAllCornerSizes(8F).build())
        }
        outer.addView(inner)
        inner.addView(round, 100, 100)
        inner.addView(cut, 100, 100)
        outer.layout(0, 0, 100, 100)
        inner.layout(0, 0, 100, 100)
        round.layout(0, 0, 100, 100)
        cut.layout(0, 0, 100, 100)

        // Both shapes get the same update from the same parents, so any difference in the results
        // comes from the shape itself.
        ZennonixHelper.updateShapeElevation(round)
        ZennonixHelper.updateShapeElevation(cut)
        // setShapeElevation sets the shape's own elevation, kept apart from the parents' sum.
        ZennonixHelper.setShapeElevation(round, 3F)

        assertEquals(6F, (round.background as MaterialShapeDrawable).parentAbsoluteElevation, 0F)
        assertEquals(3F, (round.background as MaterialShapeDrawable).elevation, 0F)
        // The cut-corner shape stays at 0, so only the round shape took the parents' elevation.
        assertEquals(0F, (cut.background as MaterialShapeDrawable).parentAbsoluteElevation, 0F)
    }

    @Test
    fun theTabIndicatorMovesBetweenTwoTabsByTheOffset() {
        // Two fixed tabs that fill a 400px row each get their own left and right edges for the
        // indicator to blend between.
        val tabs = TabLayout(context)
        tabs.addTab(tabs.newTab().setText("One"))
        tabs.addTab(tabs.newTab().setText("Two"))
        tabs.tabMode = TabLayout.MODE_FIXED
        tabs.tabGravity = TabLayout.GRAVITY_FILL
        tabs.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY))
        tabs.layout(0, 0, 400, 48)
        val first = tabs.getTabAt(0)!!.view
        val second = tabs.getTabAt(1)!!.view
        // The indicator starts at top 44 and bottom 48; the top check below shows the call changes
        // only its horizontal edges.
        val indicator = ColorDrawable().apply { setBounds(0, 44, 10, 48) }

        // An offset of 0.5 puts each edge halfway between the two tabs. For example, tabs at 0–200
        // and 200–400 give left 100 and right 300.
        SdkUtils(0).setIndicatorBounds(tabs, first, second, 0.5F, indicator)
        assertEquals((first.left + second.left) / 2, indicator.bounds.left)
        assertEquals((first.right + second.right) / 2, indicator.bounds.right)
        assertEquals(44, indicator.bounds.top)

        // Not full width: the indicator spans the tab's content, centred, at least 24dp wide.
        tabs.isTabIndicatorFullWidth = false
        // With full width off, computeBounds gives the second tab's content bounds, centred on
        // that tab.
        val content = SdkUtils.computeBounds(tabs, second)
        assertEquals((second.left + second.right) / 2F, content.centerX(), 1F)
        // At least 24 wide and narrower than the tab, so these are content bounds and not the
        // whole tab.
        assertTrue(content.width() >= 24F && content.width() < second.width)
    }

    @Test
    fun theBindingMappersKnowTheReviewConsentLayoutOnly() {
        // DataBindingUtil reaches the app's mapper through the generated one.
        assertEquals("_all", DataBindingUtil.convertBrIdToString(0))

        // The app mapper brings the analytics mapper as a dependency, which knows its layout's tag.
        val merged = MergedDataBinderMapper().apply { addMapper(com.zoho.revenueforecaster.DataBinderMapperImpl()) }
        // A layout's tag is its layout path with a _0 suffix, and the merged mapper turns it back
        // into the layout id.
        assertEquals(R.layout.zennonix_review_consent_layout, merged.getLayoutId("layout/zennonix_review_consent_layout_0"))
        // 0 means the merged mappers do not know the main layout's tag.
        assertEquals(0, merged.getLayoutId("layout/main_0"))
    }
}
