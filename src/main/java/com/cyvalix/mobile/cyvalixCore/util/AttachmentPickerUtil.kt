package com.cyvalix.mobile.cyvalixCore.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Lets the user pick a file (or take a photo, where the app has its FileProvider) for an
 * activity or fragment, and turns the result into a local file ready to upload.
 */
object AttachmentPickerUtil {

    const val REQUEST_CODE = 2404

    data class AttachmentResult(val attachmentFile: File, val fileName: String?, val contentType: String)

    fun with(activity: Activity) = Builder(activity, null)

    fun with(fragment: Fragment) = Builder(null, fragment)

    class Builder internal constructor(private val activity: Activity?, private val fragment: Fragment?) {

        private var photoPath: String? = null

        private val context: Context get() = activity ?: fragment!!.requireContext()

        fun showAttachmentChooser(requestCode: Int = REQUEST_CODE) = start(attachmentChooser(), requestCode)

        /** The chooser that showAttachmentChooser starts, for a host that starts it itself (a page widget). */
        fun attachmentChooser(): Intent {
            val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            val chooser = Intent.createChooser(pick, null)
            cameraIntent()?.let { chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(it)) }
            return chooser
        }

        /** Task photos: the camera alone when cameraOnly (the org hides the gallery), else gallery or camera. */
        fun showWoTaskFileChooser(requestCode: Int, cameraOnly: Boolean) {
            val camera = cameraIntent()
            if (cameraOnly && camera != null) return start(camera, requestCode)
            val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
            val chooser = Intent.createChooser(pick, null)
            camera?.let { chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(it)) }
            start(chooser, requestCode)
        }

        /**
         * The picked document copied into the cache under its own name, or the photo the camera
         * wrote; null when nothing was picked or taken.
         */
        fun getAttachmentResult(data: Intent?): AttachmentResult? {
            val uri = data?.data
            if (uri == null) {
                val photo = photoPath?.let { File(it) }?.takeIf { it.length() > 0 } ?: return null
                return AttachmentResult(photo, photo.name, "image/jpeg")
            }
            photoPath?.let { File(it) }?.takeIf { it.length() == 0L }?.delete()
            val resolver = context.contentResolver
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.lastPathSegment ?: "file"
            val file = File(context.cacheDir, File(name).name.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "file")
            resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
            val type = resolver.getType(uri)
                ?: android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
                ?: "application/octet-stream"
            return AttachmentResult(file, name, type)
        }

        private fun cameraIntent(): Intent? {
            val authority = context.packageName + ".fileprovider"
            if (context.packageManager.resolveContentProvider(authority, 0) == null) return null
            val photo = File.createTempFile("photo_", ".jpg", context.cacheDir)
            photoPath = photo.absolutePath
            return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, authority, photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        private fun start(intent: Intent, requestCode: Int) {
            if (fragment != null) fragment.startActivityForResult(intent, requestCode)
            else activity!!.startActivityForResult(intent, requestCode)
        }
    }
}
