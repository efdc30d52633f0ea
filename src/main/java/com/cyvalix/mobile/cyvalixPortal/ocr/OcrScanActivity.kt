/*
 * Takes one photo, has the server read it and hands the values it read to the module's create
 * form. onCreate launches the camera only on a fresh start, and the result comes back to
 * takePhoto. takePhoto either calls parse or closes the activity. parse uploads the photo as a
 * JPEG in a multipart form and finishes the activity once the request ends, whatever the answer.
 */
package com.cyvalix.mobile.cyvalixPortal.ocr

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Photographs a delivery label, has the server read it (deliveries/parse) and opens the create
 * form of the module ("moduleName") with the values read filled in. Cancelling the camera closes it.
 */
class OcrScanActivity : BaseActivity() {

    private var moduleName = ""

    /**
     * Registered as a field so the launcher exists before the activity starts, as the result API
     * requires. Without EXTRA_OUTPUT the camera app returns only a small bitmap under the "data"
     * extra.
     */
    private val takePhoto = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val photo = result.data?.extras?.get("data") as? Bitmap
        if (result.resultCode == Activity.RESULT_OK && photo != null) parse(photo) else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        moduleName = intent.getStringExtra("moduleName") ?: ""
        // On recreation, for example after a rotation, the camera is not launched again; the
        // pending result still reaches takePhoto.
        if (savedInstanceState == null) {
            Toast.makeText(this, R.string.ocr_scan_hint, Toast.LENGTH_SHORT).show()
            try {
                // When no app can take pictures, launch throws, and the activity shows a notice
                // and closes.
                takePhoto.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
            } catch (e: android.content.ActivityNotFoundException) {
                Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    private fun parse(photo: Bitmap) {
        val bytes = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("moduleName", moduleName)
            .addFormDataPart("file", "label.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
            .build()
        lifecycleScope.launch {
            when (val result = API.newApiSource().postFile(UrlBuilder.postOCRScan(), body)) {
                is ResponseWrapper.Success -> {
                    // A body with no "data" object yields {}, so the create form opens with
                    // nothing filled in.
                    val data = JSONObject(result.body.string()).optJSONObject("data") ?: JSONObject()
                    // The values may sit under the module's name, as in
                    // {"data":{"delivery":{...}}}; otherwise data itself is used.
                    val values = data.optJSONObject(moduleName) ?: data
                    startActivity(
                        Intent(this@OcrScanActivity, ModuleCreateActivity::class.java)
                            .putExtra("moduleName", moduleName)
                            .putExtra("moduleNameTxt", intent.getStringExtra("moduleNameTxt"))
                            .putExtra("mustHaveData", values.toString())
                    )
                }
                is ResponseWrapper.Error ->
                    Toast.makeText(this@OcrScanActivity, result.error.message, Toast.LENGTH_SHORT).show()
                is ResponseWrapper.Loading -> {}
            }
            // Reached after success, error and Loading alike.
            finish()
        }
    }

    override fun updateAnalyticsTracker() {}
}
