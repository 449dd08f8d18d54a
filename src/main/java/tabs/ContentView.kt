package tabs

/** A TabLayout tab view, whose content (text, icon, custom view) the tab indicator spans. */
typealias ContentView = com.google.android.material.tabs.TabLayout.TabView
