/*
 * Gathers display and crash details. A companion builder turns a throwable and its cause chain
 * into a JSON report, adding session, memory, storage, network, battery and screen values read
 * from outside helpers. getWindowBounds estimates an activity's window rectangle by reading hidden
 * framework fields through reflection and falls back to the default display when that fails. It
 * then uses getNavigationBarHeight and getDisplaySize to widen the rectangle over the navigation
 * bar and any display cutout. The class also implements a coroutine context key, so each companion
 * instance is a separate key compared by identity, and it offers a text directionality scan.
 */
package app.device

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.view.Display
import android.view.DisplayCutout
import androidx.cardview.widget.CardView
import androidx.window.layout.SdkUtils
import zennonix.base.ZennonixCore
import zennonix.runtime.ZennonixInitializer
import zennonix.util.ZennonixHelper
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil

/**
 * Device / display diagnostics helpers used when building crash reports.
 */
internal class DeviceInfo() : CoroutineContext.Key<CoroutineContext.Element> {

    /**
     * The value is discarded, so the result is the same as from the no-argument constructor.
     */
    constructor(value: Int) : this()

    /**
     * Neither argument is stored or read.
     */
    constructor(values: IntArray, animator: ValueAnimator) : this()

    /**
     * Scans the first [count] characters for the first strong directionality:
     * 0 for right-to-left, 1 for left-to-right, 2 when none was found.
     */
    fun firstStrongDirection(text: CharSequence, count: Int): Int {
        // Reads text[0] to text[count - 1], so count must not exceed text.length.
        var result = 2
        // The loop stops once a character settles the answer, so only the leading characters with
        // no strong direction are skipped. For example, "1a" stays at 2 for the digit and gives 1
        // at the letter.
        for (index in 0 until count) {
            if (result != 2) break
            val type: Byte = java.lang.Character.getDirectionality(text[index])
            if (type != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                // The right-to-left directionalities give 0.
                if (type == Character.DIRECTIONALITY_RIGHT_TO_LEFT || type == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    result = 0
                    continue
                } else if (type != Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING) if (type != Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE) if (type == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING || type == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                    result = 0
                    continue
                } else {
                    // Any other type, such as a digit or a space, leaves the answer undecided and
                    // the scan moves on.
                    result = 2
                    continue
                }
            }
            // Reached only for left-to-right, left-to-right embedding and left-to-right override
            // characters.
            result = 1
        }
        // A count of 0 returns 2.
        return result
    }

    /**
     * The declared type is Any, but the value returned is the String from toString.
     */
    fun toText(value: Any): Any {
        return value.toString()
    }

    companion object {
        const val typeIndex = 0

        /**
         * DeviceInfo does not override equals or hashCode, so each of these instances is a
         * distinct context key, and an element stored under one is not found through another.
         */
        @JvmField
        val defaultInstance = DeviceInfo()

        @JvmField
        val fallbackInstance = DeviceInfo()

        @JvmField
        val stringFolder = DeviceInfo()

        @JvmField
        val pointInstance = DeviceInfo()

        @JvmField
        val sizeInstance = DeviceInfo()

        @JvmField
        val boundsInstance = DeviceInfo()

        @JvmField
        val cutoutInstance = DeviceInfo()

        @JvmField
        val insetInstance = DeviceInfo()

        @JvmField
        val paddingInstance = DeviceInfo()

        @JvmField
        val directionInstance = DeviceInfo()

        @JvmField
        val textInstance = DeviceInfo()

        /**
         * Constructs a crash report JSON from a [Throwable], enriching it
         * with device, session, and host-app metadata.
         */
        @JvmStatic
        fun buildCrashReport(throwable: Throwable): JSONObject {
            // Only the outermost throwable's message becomes the issue name, and a null message
            // gives an empty string.
            val crashMessage = throwable.message ?: ""

            val stackTraceStream = ByteArrayOutputStream()

            // Shadows the parameter so the loop can step down the cause chain.
            var throwable: Throwable? = throwable
            var depth = 1

            // At most ten throwables of the cause chain are written.
            while (throwable != null && depth <= 10) {
                // The depth limit bounds the output even for a very long or cyclic cause chain.
                val builder = StringBuilder()
                if (depth > 1) {
                    builder.append("\nCaused by: ")
                }

                // canonicalName is null for anonymous and local classes, which then print with an
                // empty name. A null message is appended as the text null.
                builder.append(throwable.javaClass.canonicalName ?: "").append(": ")
                    .append(throwable.message)
                stackTraceStream.write(builder.toString().toByteArray())

                // Each frame becomes a tab-indented "at Class.method(File:line)" line. A missing
                // file name prints as null, and the line number can be negative when no position
                // is known.
                for (element in throwable.stackTrace) {
                    stackTraceStream.write(
                        "\n\tat ${element.className}.${element.methodName}(${element.fileName}:${element.lineNumber})".toByteArray()
                    )
                }

                throwable = throwable.cause
                depth++
            }

            // Kotlin's toByteArray and String(ByteArray) both use UTF-8, so the text round-trips
            // unchanged.
            val stackTraceString = String(stackTraceStream.toByteArray())
            val reportJson = JSONObject().apply {
                put("issuename", crashMessage)
                put("crash", stackTraceString)
                // Milliseconds since the Unix epoch at the time the report is built, not when the
                // throwable was created.
                put("happendat", System.currentTimeMillis())

                // Always sent as an empty object.
                put("customproperties", JSONObject())

                // Any link in this chain may be null, in which case the screen name is an empty
                // string.
                val currentActivity =
                    ZennonixCore.activityTracker?.tracker?.previousActivity?.get()

                put("screenname", currentActivity?.javaClass?.canonicalName ?: "")
                put("sessionstarttime", ZennonixInitializer.initTimeMillis)
                put("ram", ZennonixHelper.getTotalMemory(ZennonixCore.getAppContext()))
                put("rom", ZennonixHelper.getTotalStorage())
                put("edge", SdkUtils.getNetworkGeneration())
                put("batteryin", ZennonixInitializer.startBatteryLevel)

                put("orientation", SdkUtils.getOrientation() - 1)

                put("serviceprovider", ZennonixHelper.getCarrierName(ZennonixCore.getAppContext()))
                // Always sent as an empty string.
                put("networkbandwidth", "")
                put("networkstatus", SdkUtils.getNetworkType())
            }

            return reportJson
        }

        /**
         * Returns the bounds of the window of the given activity.
         *
         * @return the window bounds in pixels
         */
        @JvmStatic
        fun getWindowBounds(activity: Activity): Rect {
            // Filled in three passes: the hidden window configuration or the display fallback,
            // then the navigation bar, then any cutout.
            val bounds = Rect()
            val resources = activity.resources
            val config = resources.configuration

            try {
                // Use reflection to access the hidden window configuration of the configuration.
                val windowConfigField = Configuration::class.java.getDeclaredField("windowConfiguration")
                windowConfigField.isAccessible = true
                val windowConfig = windowConfigField[config]

                if (activity.isInMultiWindowMode) {
                    // When in multi-window, assume fill parent.
                    val getBounds = windowConfig.javaClass.getDeclaredMethod("getBounds")
                    val windowBounds = getBounds.invoke(windowConfig) as Rect
                    bounds.set(windowBounds)
                } else {
                    // When not in multi-window, use the app bounds.
                    val getBounds = windowConfig.javaClass.getDeclaredMethod("getAppBounds")
                    val windowBounds = getBounds.invoke(windowConfig) as Rect
                    bounds.set(windowBounds)
                }
            } catch (e: NoSuchFieldException) {
                // Each of the four caught reflective failures logs a warning under tag c and fills
                // bounds from the default display's getRectSize. Other exceptions, such as a
                // failed cast to Rect, are not caught here.
                Log.w("c", e)
                activity.windowManager.defaultDisplay.getRectSize(bounds)
            } catch (e: NoSuchMethodException) {
                Log.w("c", e)
                activity.windowManager.defaultDisplay.getRectSize(bounds)
            } catch (e: IllegalAccessException) {
                Log.w("c", e)
                activity.windowManager.defaultDisplay.getRectSize(bounds)
            } catch (e: InvocationTargetException) {
                Log.w("c", e)
                activity.windowManager.defaultDisplay.getRectSize(bounds)
            }

            val defaultDisplay = activity.windowManager.defaultDisplay
            // getRealSize includes system decorations, so realSize is the full display against
            // which gaps in bounds are measured.
            val realSize = getDisplaySize(defaultDisplay)

            if (!activity.isInMultiWindowMode) {
                // For example, with realSize.y 2400, bounds.bottom 2274 and a 126-pixel bar, 2274
                // + 126 = 2400, so bottom is extended to 2400. Only the first matching side is
                // adjusted.
                val navBarHeight = getNavigationBarHeight(activity)

                // Extend the bounds by the navigation bar on the side where it sits.
                if (bounds.bottom + navBarHeight == realSize.y) {
                    // Navigation bar at the bottom
                    bounds.bottom += navBarHeight
                } else if (bounds.right + navBarHeight == realSize.x) {
                    // Navigation bar at the right
                    bounds.right += navBarHeight
                } else if (bounds.left == navBarHeight) {
                    // Navigation bar at the left
                    bounds.left = 0
                }
            }

            // When the bounds are smaller than the display, account for a display cutout.
            if (bounds.width() < realSize.x || bounds.height() < realSize.y) {
                // Multi-window bounds keep the values read from the window configuration.
                if (!activity.isInMultiWindowMode) {
                    // Stays null if any reflective step fails, which skips the cutout adjustment.
                    var cutout: DisplayCutout? = null
                    try {
                        // Use reflection to read the cutout from the hidden "DisplayInfo" of the display.
                        val displayInfoClass = Class.forName("android.view.DisplayInfo")
                        // getConstructor finds only a public no-argument constructor. Without one,
                        // NoSuchMethodException leaves cutout null.
                        val ctor = displayInfoClass.getConstructor()
                        ctor.isAccessible = true
                        val displayInfo = ctor.newInstance()
                        val getDisplayInfo = defaultDisplay.javaClass.getDeclaredMethod(
                            "getDisplayInfo",
                            displayInfoClass,
                        )
                        getDisplayInfo.isAccessible = true
                        // Fills the new DisplayInfo in place with the display's current values.
                        getDisplayInfo.invoke(defaultDisplay, displayInfo)

                        // Access the display cutout information
                        val displayCutoutField = displayInfoClass.getDeclaredField("displayCutout")
                        displayCutoutField.isAccessible = true
                        val cutoutValue = displayCutoutField[displayInfo]
                        // The type check leaves cutout null when the field holds null or another
                        // type.
                        if (cutoutValue is DisplayCutout) {
                            cutout = cutoutValue
                        }
                    } catch (e: ClassNotFoundException) {
                        Log.w("c", e)
                    } catch (e: NoSuchMethodException) {
                        Log.w("c", e)
                    } catch (e: NoSuchFieldException) {
                        Log.w("c", e)
                    } catch (e: IllegalAccessException) {
                        Log.w("c", e)
                    } catch (e: InvocationTargetException) {
                        Log.w("c", e)
                    } catch (e: InstantiationException) {
                        Log.w("c", e)
                    }
                    if (cutout != null) {
                        // Each side is tested on its own, so several sides can be widened. Left
                        // and top compare the coordinate itself with the inset, while right and
                        // bottom compare the gap to the display edge. For example, top 80 with
                        // safeInsetTop 80 sets top to 0.
                        if (bounds.left == cutout.safeInsetLeft) {
                            // Cutout on left side.
                            bounds.left = 0
                        }
                        if (realSize.x - bounds.right == cutout.safeInsetRight) {
                            // Cutout on right side.
                            bounds.right += cutout.safeInsetRight
                        }
                        if (bounds.top == cutout.safeInsetTop) {
                            // Cutout on top side.
                            bounds.top = 0
                        }
                        if (realSize.y - bounds.bottom == cutout.safeInsetBottom) {
                            // Cutout on bottom side.
                            bounds.bottom += cutout.safeInsetBottom
                        }
                    }
                }
            }
            // Coordinates are in pixels. The rectangle stays smaller than the display when neither
            // the bar nor a cutout accounts for the gap.
            return bounds
        }

        @JvmStatic
        fun getNavigationBarHeight(context: Context): Int {
            val resources = context.resources
            // getIdentifier returns 0 when no such dimension is defined, which gives a height of
            // 0. The value comes from resources, not from whether a bar is showing.
            val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (id > 0) {
                resources.getDimensionPixelSize(id)
            } else {
                0
            }
        }

        @JvmStatic
        fun getDisplaySize(display: Display): Point {
            val size = Point()
            display.getRealSize(size)
            return size
        }
    }
}
