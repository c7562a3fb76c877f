package com.evvalor.ala.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.evvalor.ala.AppHost
import com.evvalor.ala.app.judgePublishMap
import com.evvalor.ala.app.judgeReport
import com.evvalor.ala.net.CacheInterceptor
import com.evvalor.ala.view.panoramaImageView.PanoramaImageView
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The helpers under app, net, util and view that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilTest {

    @Test
    fun numbers() {
        // sub takes strings and gives a value whose plain form has no exponent: 10 − 3 = "7".
        assertEquals("7", NumberUtil.sub("10", "3").toPlainString())
        // 1.0E7 prints without an exponent.
        assertEquals("10000000", NumberUtil.formatNumberToNormal(1.0E7))
        // 0.0001234 keeps four decimal places here.
        assertEquals("0.0001", NumberUtil.formatNumberToNormal(0.0001234))
    }

    @Test
    fun requestMaps() {
        // An empty image string still yields the Content key.
        assertEquals("好", judgePublishMap("好", imageStr = "")["Content"])
        // The fifth argument becomes Remarks.
        assertEquals("太吵", judgeReport("1", "0", "3", "0", "太吵")["Remarks"])
    }

    /** Online, the response the app reads carries the one-hour cache header that the interceptor builds. */
    @Test
    fun cacheInterceptorHeaders() {
        val client = OkHttpClient.Builder().addInterceptor(CacheInterceptor()).addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("Pragma", "no-cache").body(ResponseBody.create(null, "{}")).build()
        }.build()
        val response = client.newCall(Request.Builder().url("http://127.0.0.1/api/x").build()).execute()
        assertEquals("public, max-age=3600", response.header("Cache-Control"))
        assertEquals(null, response.header("Pragma"))
    }

    /** Draws a black image into a 400x400 view and returns the picture. */
    private fun panorama(width: Int, height: Int): Bitmap {
        val view = PanoramaImageView(AppHost.app)
        // A plain ColorDrawable reports -1 for its intrinsic size, so the size is overridden to
        // give the image a shape.
        view.setImageDrawable(object : ColorDrawable(Color.BLACK) {
            override fun getIntrinsicWidth() = width
            override fun getIntrinsicHeight() = height
        })
        // Exactly 400 both ways, matching the bitmap drawn into.
        val spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        view.measure(spec, spec)
        view.layout(0, 0, 400, 400)
        return Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /** A square image is drawn; a wide one's scroll thumb stays on its track (20..380), at its middle at rest. */
    @Test
    fun panoramaView() {
        assertEquals(Color.BLACK, panorama(100, 100).getPixel(200, 200))
        val wide = panorama(100, 50)
        // x = 10 lies left of the thumb's track, which starts at 20, so it stays black.
        assertEquals(0, Color.red(wide.getPixel(10, 380)))
        // The thumb at rest is centred, so x = 200 shows it as a light pixel.
        assertTrue(Color.red(wide.getPixel(200, 380)) > 150)
    }
}
