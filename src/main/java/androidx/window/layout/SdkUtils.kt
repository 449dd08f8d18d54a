/*
 * Static helpers for device state, optional-module lookup, background sync scheduling, result
 * building and tab-indicator geometry, plus an instance side that forwards OkHttp callbacks to
 * OkHttp's built-in defaults. The device and scheduling helpers read the application context from
 * ZennonixCore, so that context must be available before they run. The geometry works in two
 * steps: computeBounds measures one tab, and setIndicatorBounds blends the rectangles of two tabs
 * into the indicator drawable. The remaining members are independent of one another and share no
 * mutable state, apart from the nullable instance field.
 */
package androidx.window.layout

import android.content.Context.CONNECTIVITY_SERVICE
import android.content.res.Configuration
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_MOBILE
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import android.view.View
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.material.animation.AnimationUtils
import zennonix.base.ZennonixCore
import com.google.android.material.tabs.TabLayout
import com.zoho.zennonix.core.StatsSyncWorker
import okhttp3.internal.connection.RealCall
import analytics.AnalyticsModule
import okhttp3.Address
import okhttp3.Authenticator
import okhttp3.ConnectionPool
import okhttp3.CookieJar
import okhttp3.Dns
import okhttp3.Route
import okhttp3.internal.http2.PushObserver
import okhttp3.Cookie
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealConnectionPool
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource
import java.net.InetAddress
import app.report.CrashReporting
import app.sync.ReportResult
import com.google.android.material.internal.ViewUtils
import java.net.Socket
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

open class SdkUtils : Authenticator, CookieJar, Dns, PushObserver {
    companion object{
        // Module numbers accepted by resolveModuleId, starting at 1.
        private const val CORE = 1
        private const val REPORTS = 2
        private const val FEEDBACK = 3
        private const val UPDATES = 4
        private const val RATINGS = 5
        private const val REMOTE_CONFIG = 6
        private const val CROSS_PROMOTION = 7
        private const val LOGGER = 8

        @JvmField
        var instance: SdkUtils? = null

        @JvmStatic
        fun getNetworkType(): Int {
            val context = ZennonixCore.getAppContext()
            try {
                // A failed cast or a system-service error lands in the empty catch and falls
                // through to the final return 0, so errors look the same as a connected network.
                val cm = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                val netInfo = cm.activeNetworkInfo
                if (netInfo == null || !netInfo.isConnected) {
                    return -1
                }
                // The type is read, but every connected type is reported as 0.
                netInfo.type
            } catch (e: Exception) {
            }
            return 0
        }

        @JvmStatic
        fun getOrientation(): Int {
            val config = ZennonixCore.getAppContext().resources.configuration
            val orientation = config.orientation
            return if (orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 2
        }

        @JvmStatic
        fun joinStrings(strings: ArrayList<String>):String{
            var result=""
            strings.forEachIndexed { index, string ->
                if (index!=strings.size-1){
                    result=result+string+","
                }else{
                    result=result+string
                }
            }
            return result
        }

        @JvmStatic
        fun resolveModuleId(moduleType:Int):Int?{
            return when (moduleType) {
                CORE -> {
                    // Accessed only so that the module class is loaded.
                    AnalyticsModule.INSTANCE
                    -1
                }
                REPORTS -> {
                    // Accessed only so that the module class is loaded.
                    CrashReporting
                    -1
                }
                FEEDBACK -> {
                    try {
                        Class.forName("com.zoho.zennonix.feedback.ZennonixFeedback")
                        -1
                    } catch (ce: ClassNotFoundException) {
                        null
                    }
                }
                UPDATES -> {
                    try {
                        Class.forName("com.zoho.zennonix.appupdates.ZennonixInAppUpdates")
                        3
                    } catch (ce: ClassNotFoundException) {
                        null
                    }
                }
                RATINGS -> {
                    try {
                        Class.forName("com.zoho.zennonix.rateus.ZennonixInAppRatings")
                        1
                    } catch (ce: ClassNotFoundException) {
                        null
                    }
                }
                REMOTE_CONFIG -> {
                    try {
                        Class.forName("com.zoho.zennonix.remoteconfig.ZennonixRemoteConfig")
                        2
                    } catch (ce: ClassNotFoundException) {
                        null
                    }
                }
                CROSS_PROMOTION -> {
                    try {
                        Class.forName("com.zoho.zennonix.crosspromotion.ZennonixCrossPromotion")
                        7
                    } catch (ce: ClassNotFoundException) {
                        null
                    }
                }
                LOGGER->{
                    try {
                        Class.forName("com.zoho.zennonix.logger.ZennonixLogger")
                        -1
                    } catch (ce: ClassNotFoundException) {
                        null
                    }
                }
                else -> {
                    throw NoWhenBranchMatchedException()
                }
            }
        }

        @Suppress("DEPRECATION")
        @JvmStatic
        fun getNetworkGeneration(): String {
            val context = ZennonixCore.getAppContext()
            try {
                val cm = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                val netInfo = cm.activeNetworkInfo
                // Wi-Fi, Ethernet and other non-mobile connections stop here, so a device on Wi-Fi
                // reports "Unknown" rather than a generation.
                if (netInfo == null || !netInfo.isConnected || netInfo.type != TYPE_MOBILE) {
                    return "Unknown"
                }
                return when (netInfo.subtype) {
                    NETWORK_TYPE_1xRTT, NETWORK_TYPE_CDMA, NETWORK_TYPE_EDGE, NETWORK_TYPE_GPRS, NETWORK_TYPE_IDEN -> "2G"
                    NETWORK_TYPE_EVDO_B, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_UMTS, NETWORK_TYPE_EHRPD, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_HSPAP -> "3G"
                    // IWLAN, which is cellular service carried over Wi-Fi, is counted as 4G
                    // together with LTE.
                    NETWORK_TYPE_LTE, NETWORK_TYPE_IWLAN -> "4G"
                    NETWORK_TYPE_NR -> "5G"
                    else -> "Unknown"
                }
            } catch (e: Exception) {
                return "Unknown"
            }
        }

        @JvmStatic
        fun getDefaultTrustManager(): X509TrustManager? {
            try {
                val factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm())
                factory?.apply {
                    init(null as KeyStore?)
                    trustManagers.run {
                        // The result is returned only when the factory yields exactly one manager
                        // and that manager is an X509TrustManager. Any other shape throws
                        // IllegalStateException, which is not one of the caught types, so it
                        // reaches the caller. A missing algorithm or a key store failure is caught
                        // instead and gives null.
                        if (this.size == 1 && this[0] is X509TrustManager) {
                            return this[0] as X509TrustManager
                        }
                        throw IllegalStateException("Unexpected default trust managers:${contentToString()}")
                    }
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyStoreException) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        fun scheduleStatsSync(){
            try {
                val constraints = Constraints.Builder().run {
                    setRequiresBatteryNotLow(true)
                    setRequiredNetworkType(NetworkType.CONNECTED)
                    build()
                }
                val workBuilder = OneTimeWorkRequestBuilder<StatsSyncWorker>().run {
                    setConstraints(constraints)
                    setInitialDelay(20, TimeUnit.MINUTES)
                    addTag("ZennonixStatsSync")
                    build()
                }
                WorkManager.getInstance(ZennonixCore.getAppContext()).enqueue(listOf(workBuilder))
            }catch (e:IllegalStateException){
                e.printStackTrace()
            }

        }


        @JvmStatic
        fun failedResult():ReportResult{
            return ReportResult(null).apply {
                success=false
                code=4
            }
        }

        @JvmStatic
        fun nothingToSyncResult():ReportResult{
            return ReportResult(null).apply {
                success=true
                code=2
            }
        }

        /**
         * A null view gives an empty RectF at 0,0. Full-width indicators and views that are not
         * TabLayout.TabView use the view's own left and right.
         */
        @JvmStatic
        fun computeBounds(tabLayout:TabLayout,view: View?): RectF {
            if (view == null) {
                return RectF()
            }
            val left: Int
            val right: Int
            // The centred path runs only when the indicator is not full width and the view is a
            // TabView; otherwise the view's own frame is used.
            if (tabLayout.isTabIndicatorFullWidth || view !is TabLayout.TabView) {
                left = view.left
                right = view.right
            } else {
                val contentWidth = view.getContentWidth()
                val contentHeight = view.getContentHeight()
                // The indicator width is the content width, widened to at least 24 dp. Example at
                // density 2: content width 10 px becomes 48 px. For a view from left 100 to right
                // 300 and top 0 to bottom 60 with content height 20, the centre is (200, 30), so
                // the result is RectF(176, 20, 224, 40).
                val minWidth = ViewUtils.dpToPx(view.getContext(), 24).toInt()
                val width =
                    if (contentWidth < minWidth) minWidth else contentWidth
                val centerX = (view.left + view.right) / 2
                val centerY = (view.top + view.bottom) / 2
                // Integer halving drops the odd pixel, so a width of 49 produces a 48-pixel-wide
                // rectangle.
                val xLeft = centerX - (width / 2)
                val xRight = centerX + (width / 2)
                val yTop = centerY - (contentHeight / 2)
                val yBottom = centerY + (contentHeight / 2)
                return RectF(xLeft.toFloat(), yTop.toFloat(), xRight.toFloat(), yBottom.toFloat())
            }
            return RectF(left.toFloat(), view.top.toFloat(), right.toFloat(), view.bottom.toFloat())
        }
        @JvmStatic
        fun acquireFirstMatch(pool: ConnectionPool,address: Address, call: RealCall, route: Route?) {
            RealConnectionPool.get(pool).callAcquirePooledConnection(address, call, route?.let { listOf(it) }, false)
        }
    }
    /**
     * Read only by toString, where the value 20 gives "Failed". Both constructors set only this
     * field.
     */
    @JvmField
    val type: Int
    constructor(type: Int){
        this.type=type
    }

    constructor(type: Int, extra: Any?){
        this.type=type
    }

    /**
     * Moves the indicator horizontally between two tabs and keeps its current top and bottom.
     * positionOffset 0 gives the start tab's edges and 1 gives the end tab's. Example: start left
     * 176, end left 400 and offset 0.5 give a left edge of 176 + 112 = 288. A null view measures
     * as an empty rectangle at 0, so the indicator then slides toward x = 0.
     */
    fun setIndicatorBounds(tabLayout: TabLayout,startView: View?,
        endView: View?,
        positionOffset: Float,
        indicator: Drawable,) {
        var startBounds= computeBounds(tabLayout,startView)
        var endBounds= computeBounds(tabLayout,endView)
        indicator.setBounds(
            AnimationUtils.lerp(
                startBounds.left.toInt(),
                endBounds.left.toInt(),
                positionOffset
            ), indicator.bounds.top,
            AnimationUtils.lerp(
                startBounds.right.toInt(),
                endBounds.right.toInt(),
                positionOffset
            ), indicator.bounds.bottom
        )
    }

    /**
     * Any type other than 20 falls back to the default Object text, which is the class name and
     * hash code.
     */
    override fun toString(): String {
        return when(type){
            20->"Failed"
            else->super.toString()
        }
    }

    // As an OkHttp Authenticator, CookieJar, Dns and PushObserver it behaves like OkHttp's
    // defaults: no credentials, no cookies, the system resolver, and every pushed stream refused.
    override fun authenticate(route: Route?, response: Response): Request? =
        Authenticator.NONE.authenticate(route, response)

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) =
        CookieJar.NO_COOKIES.saveFromResponse(url, cookies)

    override fun loadForRequest(url: HttpUrl): List<Cookie> = CookieJar.NO_COOKIES.loadForRequest(url)

    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)

    override fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean =
        PushObserver.CANCEL.onRequest(streamId, requestHeaders)

    override fun onHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean =
        PushObserver.CANCEL.onHeaders(streamId, responseHeaders, last)

    override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean =
        PushObserver.CANCEL.onData(streamId, source, byteCount, last)

    override fun onReset(streamId: Int, errorCode: ErrorCode) = PushObserver.CANCEL.onReset(streamId, errorCode)

}
