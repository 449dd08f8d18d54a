package app.navigation;

import com.google.android.material.navigation.i_2;

/**
 * Declares no members of its own and only extends i_2.
 */
public interface NavigationMenuContract extends i_2 {}
