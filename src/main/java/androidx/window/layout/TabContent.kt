package androidx.window.layout

import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

// The span of a tab's visible content (its text, icon or custom view), which TabLayout keeps to
// itself: from the first visible child's start edge to the last one's end edge.

internal fun TabLayout.TabView.getContentWidth(): Int = contentSpan(this, true)

internal fun TabLayout.TabView.getContentHeight(): Int = contentSpan(this, false)

private fun contentSpan(view: ViewGroup, horizontal: Boolean): Int {
    var start = 0
    var end = 0
    var found = false
    for (index in 0 until view.childCount) {
        val child = view.getChildAt(index)
        if (child.visibility != View.VISIBLE) continue
        val childStart = if (horizontal) child.left else child.top
        val childEnd = if (horizontal) child.right else child.bottom
        start = if (found) minOf(start, childStart) else childStart
        end = if (found) maxOf(end, childEnd) else childEnd
        found = true
    }
    return end - start
}
