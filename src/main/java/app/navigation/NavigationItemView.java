/*
 * Navigation bar item view whose two overrides point the base class at the bottom-navigation item
 * layout and its default margin dimension, and do nothing else.
 */
package app.navigation;

import android.content.Context;

import com.google.android.material.navigation.NavigationBarItemView;
import com.zoho.revenueforecaster.R;

public final class NavigationItemView extends NavigationBarItemView {
  public NavigationItemView(Context context) {
    super(context);
  }

  @Override
  public int getItemDefaultMarginResId() {
    return R.dimen.design_bottom_navigation_margin;
  }

  @Override
  public int getItemLayoutResId() {
    return R.layout.design_bottom_navigation_item;
  }
}
