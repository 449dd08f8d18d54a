package app.navigation;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Declares no members of its own and only extends i_2.
 * (i_2 is NavigationBarView.OnItemReselectedListener.)
 */
public interface NavigationMenuContract extends NavigationBarView.OnItemReselectedListener {}
