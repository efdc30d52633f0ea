package com.cyvalix.mobile.cyvalix_ui.util

import android.content.Intent
import android.provider.OpenableColumns
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import java.io.File

/** A picked or photographed file ready to upload. */
data class FormFileData(val file: File, val fileName: String?, val mimeType: String)

class FormAttachmentUtil {
    /**
     * The file a chooser returned: a picked document is copied into the cache under its own name;
     * with no document the camera's photo at photoPath is taken.
     */
    fun getAttachmentResultForm(data: Intent?, photoPath: String): FormFileData {
        val uri = data?.data ?: return File(photoPath).let { FormFileData(it, it.name, "image/jpeg") }
        val resolver = CoreDelegate.context.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "file"
        val file = File(CoreDelegate.context.cacheDir, File(name).name.takeUnless { it.isEmpty() || it == "." || it == ".." } ?: "file")
        resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        return FormFileData(file, if (file.length() > 0) name else null, resolver.getType(uri) ?: "application/octet-stream")
    }
}
