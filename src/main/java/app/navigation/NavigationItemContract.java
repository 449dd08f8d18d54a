package app.navigation;

import com.google.android.material.navigation.j_2;

/**
 * Declares no members of its own and only extends j_2.
 */
public interface NavigationItemContract extends j_2 {}
