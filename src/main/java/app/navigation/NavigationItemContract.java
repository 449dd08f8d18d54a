package app.navigation;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Declares no members of its own and only extends NavigationBarView.OnItemSelectedListener.
 */
public interface NavigationItemContract extends NavigationBarView.OnItemSelectedListener {}
