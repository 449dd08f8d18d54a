/*
 * Collects helpers in the companion of an abstract task class: theme-driven motion easing and
 * Material shape elevation, RSA encryption and HMAC or JWT signing of request bodies,
 * collection-to-array conversion, coroutine context merging and frame lookup, and device
 * information queries. On the request path, createGzipJwt or createJwtBody signs with the
 * zennonix_zak string resource and passes the token to createTextBody, which picks the charset and
 * wraps the bytes in a PayloadResult. Keys and the app version id are read by name at call time
 * through getStringResource, so those string resources must exist in the app package. Subclasses
 * supply the four abstract callbacks.
 */
package zennonix.util

import android.animation.TimeInterpolator
import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import app.sync.ZennonixService
import coroutines.DispatchedFrame
import coroutines.RestorableFrame
import coroutines.ResumeMarker
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.resources.MaterialAttributes
import androidx.core.graphics.PathParser
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import http.PayloadResult
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.Keys
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.zip.GZIPOutputStream
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Intrinsics
import kotlin.math.pow
import kotlin.reflect.KClass
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.Dispatchers
import model.TaskResult
import retrofit2.Call
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import version.VersionSpec
import androidx.core.view.ViewCompat

abstract class ZennonixHelper {
    companion object {
        /** Simple checker while detecting mutation http method */
        fun isMutatingMethod(method: String) : Boolean {
            // The comparison is exact and case-sensitive, so only uppercase "GET" and "HEAD" count
            // as non-mutating; any other string, including "get", returns true.
            return method != "GET" && method != "HEAD"
        }

        const val DEFAULT_INT = 0

        var enabled = true

        /**
         * Each array lists framework attribute ids in a fixed order. A TypedArray obtained with
         * one of them reports each attribute at its position here, so reordering an entry shifts
         * the index a reader would use.
         */
        val VECTOR_DRAWABLE_ATTRS = intArrayOf(
            android.R.attr.name,
            android.R.attr.tint,
            android.R.attr.height,
            android.R.attr.width,
            android.R.attr.alpha,
            android.R.attr.autoMirrored,
            android.R.attr.tintMode,
            android.R.attr.viewportWidth,
            android.R.attr.viewportHeight
        )
        val GROUP_ATTRS = intArrayOf(
            android.R.attr.name,
            android.R.attr.pivotX,
            android.R.attr.pivotY,
            android.R.attr.scaleX,
            android.R.attr.scaleY,
            android.R.attr.rotation,
            android.R.attr.translateX,
            android.R.attr.translateY
        )
        val PATH_ATTRS = intArrayOf(
            android.R.attr.name,
            android.R.attr.fillColor,
            android.R.attr.pathData,
            android.R.attr.strokeColor,
            android.R.attr.strokeWidth,
            android.R.attr.trimPathStart,
            android.R.attr.trimPathEnd,
            android.R.attr.trimPathOffset,
            android.R.attr.strokeLineCap,
            android.R.attr.strokeLineJoin,
            android.R.attr.strokeMiterLimit,
            android.R.attr.strokeAlpha,
            android.R.attr.fillAlpha,
            android.R.attr.fillType
        )
        val CLIP_PATH_ATTRS = intArrayOf(
            android.R.attr.name, android.R.attr.pathData, android.R.attr.fillType
        )
        val ANIMATED_VECTOR_DRAWABLE_ATTRS = intArrayOf(android.R.attr.drawable)
        val TARGET_ATTRS = intArrayOf(android.R.attr.name, android.R.attr.animation)
        val ANIMATOR_ATTRS = intArrayOf(
            android.R.attr.interpolator,
            android.R.attr.duration,
            android.R.attr.startOffset,
            android.R.attr.repeatCount,
            android.R.attr.repeatMode,
            android.R.attr.valueFrom,
            android.R.attr.valueTo,
            android.R.attr.valueType
        )
        val ORDERING_ATTRS = intArrayOf(android.R.attr.ordering)
        val PROPERTY_VALUES_HOLDER_ATTRS = intArrayOf(
            android.R.attr.valueFrom,
            android.R.attr.valueTo,
            android.R.attr.valueType,
            android.R.attr.propertyName
        )
        val KEYFRAME_ATTRS = intArrayOf(
            android.R.attr.value,
            android.R.attr.interpolator,
            android.R.attr.valueType,
            android.R.attr.fraction
        )
        val PATH_MOTION_ATTRS = intArrayOf(
            android.R.attr.propertyName,
            android.R.attr.pathData,
            android.R.attr.propertyXName,
            android.R.attr.propertyYName
        )

        /**
         * Resolves the attribute through the theme and returns its data only when the resolved
         * type is a decimal integer. An unresolved attribute, or one holding a hex integer, a
         * dimension or any other type, yields defaultValue.
         */
        fun getIntAttr(context: Context, attr: Int, defaultValue: Int): Int {
            val outValue = MaterialAttributes.resolve(context, attr)
            return if (outValue != null && outValue.type == TypedValue.TYPE_INT_DEC) outValue.data else defaultValue
        }

        /**
         * Every level other than 1 yields RoundedCornerTreatment.
         */
        fun createStrategy(level: Int): CornerTreatment = when (level) {
            0 -> RoundedCornerTreatment()
            1 -> CutCornerTreatment()
            else ->  RoundedCornerTreatment()
        }

        /**
         * Resolution order: a missing theme attribute returns fallbackInterpolator; a non-string
         * value throws; a string of the form cubic-bezier(...) or path(...) is parsed here into a
         * PathInterpolator; any other string goes to AnimationUtils.loadInterpolator with the
         * resolved value's resource id. For example, "cubic-bezier(0.2,0,0,1)" gives the control
         * points 0.2, 0, 0 and 1.
         */
        fun resolveMotionEasing(
            context: Context,
            motionEasingAttrResId: Int,
            fallbackInterpolator: Interpolator
        ): TimeInterpolator {
            val easingString = TypedValue()
            val easingThemeAttributeFound =
                context.theme.resolveAttribute(motionEasingAttrResId, easingString, true)
            if (!easingThemeAttributeFound) {
                return fallbackInterpolator
            }
            if (easingString.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource for "
                            + "?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* "
                            + "attributes."
                )
            }
            val easingValue = easingString.string.toString()
            return if (isFunctionCall(easingValue, "cubic-bezier") || isFunctionCall(
                    easingValue,
                    "path",
                )
            ) {
                val interpolator: PathInterpolator
                if (isFunctionCall(easingValue, "cubic-bezier")) {
                    // 13 is the length of "cubic-bezier(", so only the text between the
                    // parentheses is kept. Trailing empty pieces are dropped before the count
                    // check, so "0.2,0,0,1," still counts as four points.
                    val controlPoints = easingValue.substring(13, easingValue.length - 1)
                        .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (controlPoints.size != 4) {
                        throw IllegalArgumentException(
                            "Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: "
                                    + controlPoints.size
                        )
                    }
                    // Each piece goes through parseControlPoint in order. A non-numeric piece
                    // fails in toFloat with NumberFormatException before the range check runs.
                    interpolator = PathInterpolator(
                        parseControlPoint(0, controlPoints),
                        parseControlPoint(1, controlPoints),
                        parseControlPoint(2, controlPoints),
                        parseControlPoint(3, controlPoints)
                    )
                } else {
                    if (!isFunctionCall(easingValue, "path")) {
                        throw IllegalArgumentException("Invalid motion easing type: $easingValue")
                    }
                    // 5 is the length of "path(", so PathParser receives only the path data
                    // between the parentheses.
                    interpolator = PathInterpolator(
                        PathParser.createPathFromPathData(easingValue.substring(5, easingValue.length - 1))
                    )
                }
                interpolator
            } else AnimationUtils.loadInterpolator(
                context,
                easingString.resourceId,
            )
        }

        /**
         * The value needs the name followed by "(" at the start and ")" as its very last
         * character, so "path(M0 0" does not match.
         */
        fun isFunctionCall(easingValue: String, functionName: String): Boolean =
            easingValue.startsWith("$functionName(") && easingValue.endsWith(")")

        /**
         * toObjectArray returns this shared zero-length array for empty input rather than
         * allocating a new one.
         */
        val EMPTY_ARRAY = arrayOf<Any?>()
        val VERSION_1 = VersionSpec(1, 2, 0)
        val VERSION_3 = VersionSpec(3, 4, 1)
        val VERSION_4 = VersionSpec(4, 5, 2)
        val VERSION_6 = VersionSpec(6, 7, 3)
        val VERSION_7 = VersionSpec(7, 8, 4)
        val VERSION_8 = VersionSpec(8, 9, 5)
        val VERSION_11 = VersionSpec(11, 12, 6)

        /**
         * Builds an X.509 RSA key from the Base64 text of the zennonix_rsa_key resource and runs
         * an OAEP cipher in decrypt mode over the decoded input. Any exception, from a missing
         * resource to a padding failure, is printed and becomes null, so callers cannot tell one
         * cause from another.
         */
        fun rsaDecrypt(context: Context, encryptedText: String): String? {
            return try {
                val keyFactory = KeyFactory.getInstance("RSA")
                val key = keyFactory.generatePublic(X509EncodedKeySpec(
                    Base64.decode(getStringResource(context, "zennonix_rsa_key"), Base64.DEFAULT)))
                val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
                cipher.init(Cipher.DECRYPT_MODE, key)
                // On API level 26 exactly, the input is decoded with the default Base64 alphabet.
                // On every other level it is read as URL-safe without line wraps, the flags
                // rsaEncrypt uses for its output.
                val encryptedBytes = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    Base64.decode(encryptedText, Base64.DEFAULT)
                } else {
                    Base64.decode(encryptedText, Base64.URL_SAFE or Base64.NO_WRAP)
                }
                String(cipher.doFinal(encryptedBytes))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Encrypts the UTF-8 bytes of plainText with RSA-OAEP under the key from zennonix_rsa_key
         * and returns URL-safe Base64 without line breaks. Unlike rsaDecrypt, this method lets
         * crypto failures propagate. Input longer than OAEP allows for the key size fails in
         * doFinal.
         */
        @Throws(
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            InvalidKeySpecException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        @JvmStatic
        fun rsaEncrypt(context: Context, plainText: String): String {
            val plainBytes = plainText.toByteArray()

            val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
            val keySpec = X509EncodedKeySpec(Base64.decode(getStringResource(context, "zennonix_rsa_key"), Base64.DEFAULT))

            val keyFactory = KeyFactory.getInstance("RSA")
            val rsaKey = keyFactory.generatePublic(keySpec)

            cipher.init(Cipher.ENCRYPT_MODE, rsaKey)
            return Base64.encodeToString(cipher.doFinal(plainBytes), Base64.URL_SAFE or Base64.NO_WRAP)
        }

        /**
         * Forwards every argument unchanged and in the same order to ZennonixService.upload,
         * appending the fixed content type "application/gzip".
         */
        @JvmStatic
        fun buildGzipRequest(client: ZennonixService, url: String, clientId: String,
                             timestamp: String?, authorization: String?, zakHash: String?, mobileServiceHash: String?, activityHash: String?,
                             github: String?, payloadResult: RequestBody, logType: String?): Call<ResponseBody> {
            return client.upload(url, clientId, timestamp, authorization, zakHash, mobileServiceHash,
                activityHash, github, payloadResult, logType, "application/gzip")
        }

        /**
         * Does nothing unless the view's background is a MaterialShapeDrawable. The elevation is
         * set on the drawable, not on the view.
         */
        fun setShapeElevation(view: View, elevation: Float) {
            val background = view.background
            if (background is MaterialShapeDrawable) {
                (background as MaterialShapeDrawable).setElevation(elevation)
            }
        }

        fun updateShapeElevation(view: View) {
            val background = view.background
            if (background is MaterialShapeDrawable) {
                updateElevationFromParents(view, (background as MaterialShapeDrawable?)!!)
            }
        }

        /**
         * Only round-rect shapes are updated; others return at once. The walk climbs the parents
         * while each is still a View, so it stops at the first parent that is not a View. For
         * example, parents with elevations 2f and 6f give 8f, and the view's own elevation is not
         * counted. The drawable is written only when the sum differs from its current value.
         */
        fun updateElevationFromParents(
            view: View,
            shapeDrawable: MaterialShapeDrawable
        ) {
            if (!shapeDrawable.isRoundRect) {
                return
            }
            // Sum of the elevations of all parent views
            var parentTranslationZ = 0f
            var parentView = view.parent
            while (parentView is View) {
                parentTranslationZ += ViewCompat.getElevation(parentView as View)
                parentView = parentView.getParent()
            }
            if (shapeDrawable.parentAbsoluteElevation != parentTranslationZ) {
                // The setter also updates the drawable's shadow.
                shapeDrawable.parentAbsoluteElevation = parentTranslationZ
            }
        }

        @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
        fun hmacSha256Sign(context: Context, payLoad: String): ByteArray {
            // The result is the 32-byte HmacSHA256 tag over the UTF-8 bytes of payLoad, so the
            // verifier must hash the same encoding.
            val hmac = Mac.getInstance("HmacSHA256")
            // The key is the UTF-8 bytes of the zennonix_zak string resource, the same key
            // createJwtBody uses.
            val secretKey = SecretKeySpec(getStringResource(context, "zennonix_zak").toByteArray(), "HmacSHA256")
            hmac.init(secretKey)
            return hmac.doFinal(payLoad.toByteArray())
        }

        /** Suspends and rethrows [exception] after a dispatch through the default dispatcher. */
        suspend fun dispatchException(exception: Exception) = suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            val context = continuation.context
            // The exception is not thrown inline. A Runnable on Dispatchers.Default resumes the
            // continuation with it, so it surfaces at the suspension point on a Default worker
            // thread. Because the continuation is not intercepted, the resume does not pass back
            // through the caller's own dispatcher. Returning COROUTINE_SUSPENDED makes the caller
            // wait for that resume.
            Dispatchers.Default.dispatch(context, Runnable { continuation.resumeWithException(exception) })
            COROUTINE_SUSPENDED
        }

        /**
         * Copies elements in iteration order. The reported size only sets the first allocation. If
         * the iterator yields fewer elements, the array is trimmed; if it yields more, the array
         * grows through growCapacity and is trimmed once iteration ends. For size 3 with only 2
         * elements produced, the result is copyOf(2).
         */
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            var result = EMPTY_ARRAY
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    result = arrayOfNulls(size)
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) return result
                            result = result.copyOf(growCapacity(next))
                        } else if (!iterator.hasNext()) {
                            return result.copyOf(next)
                        }
                        i = next
                    }
                }
            }
            return result
        }

        /**
         * Follows the Collection.toArray(T[]) contract. Elements that fit are written into arr;
         * otherwise reflection creates a new array of arr's component type. An empty collection
         * returns arr itself, with slot 0 cleared if arr has one.
         */
        fun toTypedArray(collection: Collection<*>, arr: Array<Any?>): Array<Any?> {
            val size = collection.size
            if (size == 0) {
                if (arr.isNotEmpty()) arr[0] = null
                return arr
            }
            val iterator = collection.iterator()
            if (!iterator.hasNext()) {
                if (arr.isNotEmpty()) arr[0] = null
                return arr
            }

            @Suppress("UNCHECKED_CAST")
            var target: Array<Any?> =
                if (size <= arr.size) arr else java.lang.reflect.Array.newInstance(arr.javaClass.componentType, size) as Array<Any?>

            var i = 0
            while (true) {
                val next = i + 1
                target[i] = iterator.next()
                if (next >= target.size) {
                    if (!iterator.hasNext()) return target
                    target = target.copyOf(growCapacity(next))
                } else if (!iterator.hasNext()) {
                    // When arr has room left, the slot after the last element is set to null to
                    // mark the end and arr is returned. A grown array is trimmed to the exact
                    // count instead. Example: 2 elements into an array of length 5 fill slots 0
                    // and 1 and null slot 2.
                    if (target === arr) {
                        arr[next] = null
                        return arr
                    }
                    return target.copyOf(next)
                }
                i = next
            }
        }

        /**
         * An unparsable mime gives a null media type and UTF-8 bytes. A type without a charset
         * parameter gets "; charset=utf-8" appended and is parsed again, so "text/plain" becomes
         * "text/plain; charset=utf-8". A type naming a charset, such as ISO-8859-1, encodes body
         * with that charset instead. The size passed on is the byte count, which differs from
         * body.length for multi-byte characters.
         */
        fun createTextBody(body: String, mime: String): PayloadResult {
            var contentType = mime
            var charset: Charset = Charsets.UTF_8
            var mediaType: MediaType? = try {
                contentType.toMediaTypeOrNull()
            } catch (e: IllegalArgumentException) {
                null
            }
            if (mediaType != null) {
                val resolvedCharset = nonEmptyCharset(mediaType)
                if (resolvedCharset == null) {
                    contentType = "$mediaType; charset=utf-8"
                    mediaType = try {
                        contentType.toMediaTypeOrNull()
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                } else {
                    charset = resolvedCharset
                }
            }
            val bytes: ByteArray = body.toByteArray(charset)
            return PayloadResult(bytes.size, mediaType, bytes)
        }

        // Grows an array size by half; fails once the maximum array size is reached
        private fun growCapacity(currentCapacity: Int): Int {
            // Example: 10 gives 31 ushr 1 = 15, and 1 gives 2. When 3 * currentCapacity + 1
            // overflows Int, the unsigned shift can give a value not above currentCapacity. The
            // cap 2147483645 is then used instead, and a current capacity at or beyond that cap
            // throws OutOfMemoryError.
            var newCapacity = (currentCapacity * 3 + 1) ushr 1
            if (newCapacity <= currentCapacity) {
                newCapacity = 2147483645
                if (currentCapacity >= 2147483645) {
                    throw OutOfMemoryError()
                }
            }
            return newCapacity
        }

        /**
         * A FunctionBase reports its own arity. Otherwise the first matching FunctionN interface,
         * checked from 0 to 5, decides, and anything else counts as -1. A null obj always passes.
         * A non-null obj of a different arity gets a ClassCastException worded like a failed cast,
         * so a one-argument lambda checked against arity 2 throws.
         */
        fun checkFunctionArity(arity: Int, obj: Function<*>?) {
            val myArity = when (obj) {
                is FunctionBase<*> -> obj.arity
                is Function0<*> -> 0
                is Function1<*, *> -> 1
                is Function2<*, *, *> -> 2
                is Function3<*, *, *, *> -> 3
                is Function4<*, *, *, *, *> -> 4
                is Function5<*, *, *, *, *, *> -> 5
                else -> -1
            }

            if (obj != null && myArity != arity) {
                val expectedType = "kotlin.jvm.functions.Function$arity"
                val objTypeName = obj.javaClass.name
                val exception = ClassCastException("$objTypeName cannot be cast to $expectedType")
                // The exception goes through TypeIntrinsics.throwCce, and the plain throw after it
                // keeps the branch from ever falling through.
                kotlin.jvm.internal.TypeIntrinsics.throwCce(exception)
                throw exception
            }
        }

        /** Combines two contexts, copying the copyable thread context elements of both. */
        fun mergeContexts(context: CoroutineContext, other: CoroutineContext, isNewCoroutine: Boolean): CoroutineContext {
            // Each fold reports whether that context holds any CopyableThreadContextElement. With
            // none on either side, the result is context + other, where other wins on shared keys.
            val hasElementsLeft = context.fold(false) { left, element ->
                left || element is CopyableThreadContextElement<*>
            }
            val hasElementsRight = other.fold(false) { left, element ->
                left || element is CopyableThreadContextElement<*>
            }

            if (!hasElementsLeft && !hasElementsRight) {
                return context + other
            }

            var actualRight = other

            // Each copyable element of context removes the element with the same key from other,
            // so the left element wins. It is copied with copyForChild only when isNewCoroutine is
            // true. Example: copyable A on the left and A' under the same key on the right leave
            // A, or its copy, and drop A'.
            val leftCombined = context.fold<CoroutineContext>(EmptyCoroutineContext) { plusLeft, element ->
                if (element is CopyableThreadContextElement<*>) {
                    actualRight = actualRight.minusKey(element.key)
                    plusLeft + (if (isNewCoroutine) element.copyForChild() else element)
                } else {
                    plusLeft + element
                }
            }

            // Copyable elements still left in other are always copied for the child, whatever
            // isNewCoroutine is.
            if (hasElementsRight) {
                actualRight = actualRight.fold<CoroutineContext>(EmptyCoroutineContext) { plusLeft, element ->
                    if (element is CopyableThreadContextElement<*>) plusLeft + element.copyForChild()
                    else plusLeft + element
                }
            }
            return leftCombined + actualRight
        }

        fun createDefaultFactory(): EdgeTreatment = EdgeTreatment()
        /**
         * Uses multiples of 1024 and picks the largest unit whose value is at least 1, with up to
         * two decimals and a dot separator in any locale. Example: 1536.0 gives "1.5 KB",
         * 1048576.0 gives "1 MB", and 500.0 gives "500 B". Zero and negative input fall to the
         * byte branch.
         */
        fun formatBytes(bytes: Double): String {
            val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

            val kb = bytes / 1024
            val mb = bytes / 1024.0.pow(2)
            val gb = bytes / 1024.0.pow(3)
            val tb = bytes / 1024.0.pow(4)

            return when {
                tb >= 1 -> df.format(tb) + " TB"
                gb >= 1 -> df.format(gb) + " GB"
                mb >= 1 -> df.format(mb) + " MB"
                kb >= 1 -> df.format(kb) + " KB"
                else -> df.format(bytes) + " B"
            }
        }
        /**
         * Like every getStringResource call, this throws when the named resource is absent from
         * the app package.
         */
        @JvmStatic
        fun getAppVersionId(context: Context): String =
            getStringResource(context, "zennonix_app_version_id")

        /**
         * A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
         * registering anything, so there is nothing to unregister. With no such intent the result
         * is 0. The percentage uses integer division, so level 37 with scale 200 gives 18.
         */
        @JvmStatic
        fun getBatteryLevel(context: Context): Int {
            val batteryStatus: Intent? =
                context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            return if (batteryStatus == null) {
                0
            } else {
                val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                val batteryPercentage = level * 100 / scale
                batteryPercentage
            }
        }
        /**
         * A model that already starts with the manufacturer is returned as is: "M1 Pro" from maker
         * "M1" stays "M1 Pro", while model "Z5" becomes "M1 Z5". The prefix check is
         * case-sensitive.
         */
        @JvmStatic
        fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                model
            } else {
                "$manufacturer $model"
            }
        }

        /**
         * The checks run in priority order and the first hit decides. An ARC system feature gives
         * 4, a television UI mode gives 3, a large or extra-large screen layout gives 2, and
         * anything else gives 1. A television that also reports a large screen returns 3.
         */
        @JvmStatic
        fun getDeviceType(context: Context): Int {
            val packageManager = context.packageManager
            val isChromebook = packageManager.hasSystemFeature("org.chromium.arc") ||
                    packageManager.hasSystemFeature("org.chromium.arc.device_management")
            return if (isChromebook) 4
            else {
                val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) 3
                else {
                    val isExtraLarge = ((context.getResources().getConfiguration().screenLayout
                            ) and Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_XLARGE

                    val isTablet = ((context.getResources().getConfiguration().screenLayout
                            ) and Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_LARGE

                    if (isExtraLarge || isTablet) 2 else 1
                }
            }
        }
        @JvmStatic
        fun getDisplayMetrics(context: Context): DisplayMetrics {
            return context.getResources().getDisplayMetrics()
        }
        /**
         * Expects a ClassReference; any other KClass implementation fails the cast. A primitive
         * Java class maps to its wrapper, so a reference to the primitive int yields
         * java.lang.Integer and "void" yields Void. Other classes are returned unchanged.
         */
        fun getBoxedClass(type: KClass<*>): Class<*> {
            var jClass = (type as ClassReference).jClass
            if (!jClass.isPrimitive) {
                return jClass
            } else return when (jClass.name) {
                "int" -> Int::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "boolean" -> Boolean::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "void" -> Void::class.java
                else -> jClass
            }
        }
        /**
         * Builds a compact JWS with data as subject and "zennonix" as issuer, signed HS256 with
         * the UTF-8 bytes of zennonix_zak. Keys.hmacShaKeyFor rejects keys shorter than 256 bits.
         * "txt/plain" has no charset parameter, so createTextBody turns it into "txt/plain;
         * charset=utf-8".
         */
        @JvmStatic
        fun createJwtBody(context: Context, data:String) : PayloadResult =
            createTextBody(Jwts.builder()
                .setSubject(data)
                .setIssuer("zennonix")
                .signWith(Keys
                    .hmacShaKeyFor(getStringResource(context, "zennonix_zak")
                        .toByteArray()), SignatureAlgorithm.HS256)
                .compact(), "txt/plain")

        /**
         * The bounds are inclusive, so 0 and 1 pass and "1.2" throws IllegalArgumentException.
         */
        fun parseControlPoint(index: Int, parts: Array<String>): Float {
            val point = parts[index].toFloat()
            if (point < 0 || point > 1) {
                throw IllegalArgumentException(
                    "Motion easing control point value must be between 0 and 1; instead got: $point"
                )
            }
            return point
        }
        /**
         * Returns the trimmed network operator name, or an empty string when the platform reports
         * none.
         */
        @JvmStatic
        fun getCarrierName(context: Context): String {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
            return (telephonyManager as TelephonyManager).networkOperatorName?.trim() ?: ""
        }
        /**
         * For example, a totalMem of 4294967296 bytes gives "4 GB".
         */
        @JvmStatic
        fun getTotalMemory(context: Context): String {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager;
            val memoryInfo = ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return formatBytes(memoryInfo.totalMem.toDouble());
        }
        /**
         * Measures the total size of the filesystem holding the data directory, not its free
         * space.
         */
        @JvmStatic
        fun getTotalStorage(): String =
            formatBytes(StatFs(Environment.getDataDirectory().path).totalBytes.toDouble())

        /**
         * The payload is gzip-compressed. The fixed header and the compressed bytes are each
         * encoded as URL-safe Base64 without padding or wraps, and the HMAC from hmacSha256Sign
         * over "header.data" becomes the third part. The resulting "header.data.signature" is
         * wrapped by createTextBody as "application/gzip; charset=utf-8".
         */
        @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
        @JvmStatic
        fun createGzipJwt(context: Context, payload: String): PayloadResult {
            var result = ""
            ByteArrayOutputStream().use { resultByte ->
                GZIPOutputStream(resultByte).use {
                    it.write(payload.toByteArray())
                    it.finish()
                }
                val header = Base64.encodeToString(
                    """{"typ":"JWT","alg":"HS256"}""".toByteArray(),
                    Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
                )
                val data = Base64.encodeToString(resultByte.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
                val jwtToBeSigned = "$header.$data"
                val signature = Base64.encodeToString(hmacSha256Sign(context, jwtToBeSigned), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
                result = "$header.$data.$signature"
            }
            return createTextBody(result, "application/gzip")
        }

        /**
         * Any exception, such as a SecurityException when the network-state permission is missing,
         * gives false instead of propagating.
         */
        @JvmStatic
        fun isNetworkConnected(context: Context): Boolean {
            return try {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                networkInfo != null && networkInfo.isConnected
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Looks up the id by name in the app's own package at call time. An unknown name gives id
         * 0, for which getString throws Resources.NotFoundException.
         */
        @JvmStatic
        fun getStringResource(context: Context, resource: String): String {
            val resourceId = context.resources.getIdentifier(resource, "string", context.packageName)
            return context.getString(resourceId)
        }

        /** Hash map capacity that holds [expectedSize] entries without rehashing. */
        fun mapCapacity(expectedSize: Int): Int = when {
            // Sizes below 3 get one extra slot. Larger sizes are divided by the 0.75 load factor,
            // plus one: 10 gives 14 and 2 gives 3. Negative sizes pass through, and 1073741824 or
            // more gives Int.MAX_VALUE.
            expectedSize < 0 -> expectedSize
            expectedSize < 3 -> expectedSize + 1
            expectedSize < 1073741824 -> (expectedSize / 0.75f + 1.0f).toInt()
            else -> Int.MAX_VALUE
        }

        /**
         * Returns null when the media type has no charset parameter or resolving it throws
         * IllegalArgumentException; createTextBody treats null as a cue to append utf-8.
         */
        private fun nonEmptyCharset(mediaType: MediaType): Charset? {
            var charset: Charset? = null
            try {
                val charsetName = mediaType.charset()?.name()
                if (charsetName != null) {
                    charset = Charset.forName(charsetName)
                }
            } catch (e: IllegalArgumentException) {
            }

            return charset
        }

        /** Stores the context and thread state on the nearest restorable caller frame, if any. */
        fun resolveThreadContext(continuation: Continuation<*>, context: CoroutineContext, countOrElement: Any?): RestorableFrame<*>? {
            // Returns null and stores nothing unless continuation is a stack frame and the context
            // carries ResumeMarker.KEY. The walk starts at the caller of continuation and stores
            // the pair in the first RestorableFrame found. It stops without storing when the chain
            // ends or a DispatchedFrame is reached, so a continuation that is itself a
            // DispatchedFrame yields null.
            if (continuation !is CoroutineStackFrame) {
                return null
            } else if (context[ResumeMarker.KEY] == null) {
                return null
            } else {
                var nearestThreadContext: RestorableFrame<*>? = null
                var current: CoroutineStackFrame? = continuation
                while (current !is DispatchedFrame) {
                    current = current?.callerFrame
                    if (current == null) {
                        break
                    } else if (current is RestorableFrame<*>) {
                        nearestThreadContext = current
                        break
                    }
                }
                nearestThreadContext?.threadLocal?.set(Pair(context, countOrElement))
                return nearestThreadContext
            }
        }

        /** Creates [size] '?' placeholders in a string using a [StringBuilder]. */
        @JvmStatic
        inline fun appendPlaceholders(
            stringBuilder: StringBuilder,
            size: Int
        ) {
            // Example: size 3 appends "?,?,?", with commas only between placeholders. Size 0 or a
            // negative size appends nothing.
            repeat(size) {
                stringBuilder.append("?")
                if (it < size - 1) {
                    stringBuilder.append(",")
                }
            }
        }

        /**
         * A null closeable is ignored. With no pending cause, a close failure propagates. With a
         * pending cause, a close failure is attached to it as suppressed, so the original
         * exception is not replaced.
         */
        inline fun closeFinally(closeable: Closeable?, cause: Throwable?) = when {
            closeable == null -> {

            }
            cause == null -> closeable.close()
            else ->
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    cause.addSuppressed(closeException)
                }
        }
    }

    /**
     * Every helper above lives in the companion and needs no instance; a subclass must supply
     * these four members.
     */
    abstract fun isActive(): Boolean
    abstract fun onStart()
    abstract fun onResult(result: TaskResult)
    abstract fun onFailure(throwable: Throwable)
}
