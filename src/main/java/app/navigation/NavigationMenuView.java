/*
 * Lays out bottom navigation items in one row, sizing each item from four pixel limits read from
 * dimension resources at construction. onMeasure fills itemWidths with one width per child, index
 * for index, and then measures each visible child to exactly that width. onLayout then places the
 * measured children edge to edge in child order. When the label mode is shifting and
 * itemHorizontalTranslationEnabled is set, the selected item is sized apart from the rest;
 * otherwise all visible items share the width evenly. createNavigationBarItemView makes the base
 * class build NavigationItemView children.
 */
package app.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.navigation.NavigationBarMenuView;
import com.zoho.revenueforecaster.R;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;

import androidx.appcompat.view.menu.MenuBuilder;

public final class NavigationMenuView extends NavigationBarMenuView {

  public final int minItemWidth;
  public final int maxItemWidth;
  public final int minActiveItemWidth;
  public final int maxActiveItemWidth;

  /**
   * Holds the widths from the last onMeasure as boxed Integers, one per child and zero for gone
   * children, so index i always matches getChildAt(i).
   */
  public final ArrayList itemWidths = new ArrayList();
  /**
   * Matters only together with shifting mode: when false, onMeasure takes the equal-width path
   * even if the label mode would shift.
   */
  public boolean itemHorizontalTranslationEnabled;

  public NavigationMenuView(Context context) {
    super(context);

    // Wrap-content in both directions and centered in a parent FrameLayout, so the row is only as
    // wide as the summed item widths that onMeasure reports.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
    layoutParams.gravity = Gravity.CENTER;
    setLayoutParams(layoutParams);

    Resources res = getResources();
    maxItemWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
    minItemWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
    maxActiveItemWidth =
        res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
    minActiveItemWidth =
        res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int count = getChildCount();
    int width = right - left;
    int height = bottom - top;

    int used = 0;
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == View.GONE) {
        continue;
      }

      // In right-to-left layouts the same running offset is measured from the right edge, so the
      // first child sits rightmost.
      if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
        child.layout(width - used - child.getMeasuredWidth(), 0, width - used, height);
      } else {
        child.layout(used, 0, child.getMeasuredWidth() + used, height);
      }
      used += child.getMeasuredWidth();
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    MenuBuilder menu = getMenu();
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int visibleItems = menu.getVisibleItems().size();
    int totalVisibleItems = getChildCount();
    itemWidths.clear();

    int heightSpec = MeasureSpec.getSize(heightMeasureSpec);
    heightSpec = MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY);
    // Shifting case, e.g. width 400, four visible items, selected child measuring 120, active
    // min/max 96/168 and item min/max 56/96: three others remain, the active item gets
    // min(400-56*3=232, 120) = 120, each other gets min(280/3=93, 96) = 93, and the one spare
    // pixel goes to the first visible child.
    if (isShifting(getLabelVisibilityMode(), visibleItems)
        && itemHorizontalTranslationEnabled) {
      View activeChild = getChildAt(getSelectedItemPosition());

      int activeItemWidth = minActiveItemWidth;
      if (activeChild.getVisibility() != View.GONE) {
        activeChild.measure(
            MeasureSpec.makeMeasureSpec(maxActiveItemWidth, MeasureSpec.AT_MOST), heightSpec);
        activeItemWidth = Math.max(minActiveItemWidth, activeChild.getMeasuredWidth());
      }
      int actualVisibleItems = visibleItems - (activeChild.getVisibility() != View.GONE ? 1 : 0);
      activeItemWidth =
          Math.min(width - minItemWidth * actualVisibleItems, Math.min(activeItemWidth, maxActiveItemWidth));
      int inactiveItemWidth =
          Math.min(
              (width - activeItemWidth) / (actualVisibleItems != 0 ? actualVisibleItems : 1),
              maxItemWidth);
      int extra = width - activeItemWidth - inactiveItemWidth * actualVisibleItems;
      for (int i = 0; i < totalVisibleItems; i++) {
        int position;
        if (getChildAt(i).getVisibility() != View.GONE) {
          position = i == getSelectedItemPosition() ? activeItemWidth : inactiveItemWidth;
          if (extra > 0) {
            position++;
            extra--;
          }
        } else {
          position = 0;
        }
        itemWidths.add(position);
      }
    } else {
      // Equal-width case, capped at the active maximum: e.g. width 400 with three items gives 133
      // each, and the one spare pixel goes to the first; width 600 gives 200, capped to 168, and
      // the 96 spare pixels add at most 1 to each visible child.
      int inactiveItemWidth =
          Math.min(width / (visibleItems != 0 ? visibleItems : 1), maxActiveItemWidth);
      int extra = width - inactiveItemWidth * visibleItems;
      for (int i = 0; i < totalVisibleItems; i++) {
        if (getChildAt(i).getVisibility() != View.GONE) {
          int amount = 0;
          if (extra > 0) {
            amount = 1;
            extra--;
          }
          itemWidths.add(inactiveItemWidth + amount);
        } else {
          itemWidths.add(0);
        }
      }
    }

    int totalWidth = 0;
    for (int i = 0; i < totalVisibleItems; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == View.GONE) {
        continue;
      }

      child.measure(
          MeasureSpec.makeMeasureSpec((int) itemWidths.get(i), MeasureSpec.EXACTLY), heightSpec);
      // Writes the exact measured width back into the child's layout params.
      child.getLayoutParams().width = child.getMeasuredWidth();
      totalWidth += child.getMeasuredWidth();
    }

    // The reported width is the sum of the children's exact widths, not the offered width, while
    // the height comes straight from the spec.
    setMeasuredDimension(totalWidth, MeasureSpec.getSize(heightMeasureSpec));
  }

  public void setItemHorizontalTranslationEnabled(boolean itemHorizontalTranslationEnabled) {
    this.itemHorizontalTranslationEnabled = itemHorizontalTranslationEnabled;
  }

  @Override
  public final NavigationItemView createNavigationBarItemView(Context context) {
    return new NavigationItemView(context);
  }
}
