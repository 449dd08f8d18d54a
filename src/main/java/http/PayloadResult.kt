package http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/** A request body of [contentLength] bytes of [content], sent as [mediaType] (none when null). */
class PayloadResult(private val contentLength: Int, private val mediaType: MediaType?, private val content: ByteArray) : RequestBody() {
    override fun contentType(): MediaType? = mediaType

    override fun contentLength(): Long = contentLength.toLong()

    override fun writeTo(sink: BufferedSink) {
        sink.write(content, 0, contentLength)
    }
}
