package androidx.window.layout

/** The settings screen's name for the module lookup of [j_2]. */
object DeviceUtils {
    @JvmStatic
    fun resolveModuleId(moduleType: Int): Int? = j_2.resolveModuleId(moduleType)
}
