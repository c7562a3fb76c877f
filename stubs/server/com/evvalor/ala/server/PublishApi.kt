// Part of the backend stand-in (see AlaServer.kt): the image uploads of publishing (Upload/UpCreateDynamic,
// Upload/UpCreateStick). Each file is kept and measured; the reply lists the absolute URLs in upload order.
package com.evvalor.ala.server

import com.evvalor.ala.server.AlaServer.ApiError
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO

class PublishApi(private val server: AlaServer) {

    init {
        server.route("Upload/UpCreateDynamic") { req -> keepAll(req) }
        server.route("Upload/UpCreateStick") { req -> keepAll(req) }
    }

    private fun keepAll(req: AlaServer.Request): List<String> {
        if (req.files.isEmpty()) throw ApiError(AlaServer.FAIL, "请选择图片")
        return req.files.map { file ->
            val path = server.keep(file)
            measure(file.bytes)?.let { server.store.imageSizes[path] = it }
            server.url(path)
        }
    }

    /** Width and height from the image header, or null when it is no image ImageIO reads. */
    private fun measure(bytes: ByteArray): Pair<Int, Int>? = ImageIO.createImageInputStream(ByteArrayInputStream(bytes)).use { input ->
        val reader = ImageIO.getImageReaders(input).asSequence().firstOrNull() ?: return null
        try {
            reader.input = input
            reader.getWidth(0) to reader.getHeight(0)
        } catch (e: Exception) {
            null
        } finally {
            reader.dispose()
        }
    }
}
