package app.navigation;

import android.content.Context;

import com.google.android.material.navigation.d_2;
import com.zoho.revenueforecaster.R;

/**
 * Each item uses the bottom-navigation item layout and margin dimension resources.
 */
public final class NavigationItemView extends d_2 {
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
