package app.navigation;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Declares no members of its own and only extends j_2.
 * (j_2 is NavigationBarView.OnItemSelectedListener.)
 */
public interface NavigationItemContract extends NavigationBarView.OnItemSelectedListener {}
