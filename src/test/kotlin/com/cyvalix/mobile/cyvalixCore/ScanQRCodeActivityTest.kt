/*
 * Feeds ScanQRCodeActivity one camera preview frame with a drawn QR code and checks that it
 * finishes with RESULT_OK and the code's text.
 */
package com.cyvalix.mobile.cyvalixCore

import android.app.Activity
import android.hardware.Camera
import androidx.test.core.app.ActivityScenario
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A preview frame holding a QR code ends the scanner with the code's text. */
@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class ScanQRCodeActivityTest {

    @Test
    fun frameWithQrCodeReturnsItsText() {
        val (w, h) = 320 to 240
        val matrix = QRCodeWriter().encode("ASSET-21", BarcodeFormat.QR_CODE, 200, 200)
        // A YUV 4:2:0 frame: w*h luminance bytes, all white, then w*h/2 chroma bytes at the
        // neutral 128; 320x240 gives 115200 bytes.
        val frame = ByteArray(w * h * 3 / 2) { i -> if (i < w * h) 255.toByte() else 128.toByte() }
        // Dark modules become black luma, offset by (60, 20) to centre the 200x200 code:
        // (320-200)/2 and (240-200)/2.
        for (y in 0 until 200) for (x in 0 until 200) if (matrix[x, y]) frame[(y + 20) * w + x + 60] = 0
        val scenario = ActivityScenario.launchActivityForResult(ScanQRCodeActivity::class.java)
        scenario.onActivity { activity ->
            val camera = Camera.open()
            // The preview size set here matches the 320x240 frame passed next.
            camera.parameters = camera.parameters.apply { setPreviewSize(w, h) }
            activity.onPreviewFrame(frame, camera)
            waitUntil { activity.isFinishing }
        }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertEquals("ASSET-21", scenario.result.resultData.getStringExtra("scannedText"))
    }
}
