/*
 * Shows a live camera preview and tries to read a QR, Data Matrix, Code 128 or EAN-13 code from
 * its frames, then finishes with the first text read. The camera and the decode thread are created
 * in onResume and released in onPause, while the preview surface arrives separately through the
 * SurfaceHolder callbacks. startPreview needs both, so it runs from whichever of the two comes
 * second. Each frame goes to onPreviewFrame, which hands at most one frame at a time to the single
 * worker thread. A successful decode hops back to the main thread to set the result and finish.
 */
package com.cyvalix.mobile.cyvalixCore

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Toast
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The camera preview, whose frames are decoded for a QR (or bar) code; the first code read is
 * returned as RESULT_OK with its text under "scannedText". The caller holds the CAMERA permission.
 */
@Suppress("DEPRECATION")
class ScanQRCodeActivity : BaseActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {

    private var camera: Camera? = null
    private var holder: SurfaceHolder? = null
    private var executor: ExecutorService? = null
    /**
     * Set on the camera callback thread before a frame is queued, and cleared by the worker after
     * a failed decode; volatile so both threads see the change. It stays set after a success, so
     * no second result is queued.
     */
    @Volatile
    private var decoding = false
    /**
     * Limiting the formats keeps each decode attempt to these four readers instead of every format
     * the library supports.
     */
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(
            BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13
        )))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qr_code)
        requireViewById<View>(R.id.scan_close).setOnClickListener { finish() }
        requireViewById<SurfaceView>(R.id.scan_preview).holder.addCallback(this)
    }

    override fun onResume() {
        super.onResume()
        executor = Executors.newSingleThreadExecutor()
        // Camera.open throws when the camera is in use or not allowed, and returns null on a
        // device with no back-facing camera; both cases close the screen.
        camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }
        if (camera == null) {
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        holder?.let { startPreview(it) }
    }

    override fun onPause() {
        super.onPause()
        camera?.apply {
            // The callback is cleared before release so no frame is delivered to a released
            // camera.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        executor?.shutdownNow()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        this.holder = holder
        startPreview(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        this.holder = null
    }

    private fun startPreview(holder: SurfaceHolder) {
        val camera = camera ?: return
        try {
            camera.setPreviewDisplay(holder)
            camera.setDisplayOrientation(90)
            camera.setPreviewCallback(this)
            camera.startPreview()
        } catch (e: Exception) {
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show()
        }
    }

    /** One frame is decoded at a time, off the main thread; frames arriving meanwhile are skipped. */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
        if (data == null || decoding) return
        val size = camera.parameters.previewSize ?: return
        decoding = true
        executor?.execute {
            val text = decode(data, size.width, size.height)
            if (text != null) runOnUiThread { deliver(text) } else decoding = false
        }
    }

    private fun decode(data: ByteArray, width: Int, height: Int): String? {
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }

    private fun deliver(text: String) {
        if (isFinishing) return
        setResult(Activity.RESULT_OK, Intent().putExtra("scannedText", text))
        finish()
    }

    override fun updateAnalyticsTracker() {}
}
