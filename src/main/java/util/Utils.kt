package util

/** Material's view utilities (dpToPx, ...) under the name j_2 imports them by. */
typealias Utils = com.google.android.material.internal.ViewUtils
