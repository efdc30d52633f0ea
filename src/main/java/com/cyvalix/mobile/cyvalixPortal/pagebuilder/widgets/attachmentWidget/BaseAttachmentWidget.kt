package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.attachmentWidget

import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import java.io.File

/**
 * A widget that lets the user attach a file: showFileChooser builds the picker intent (with the
 * camera when the app's file provider is there), the photo the camera writes goes to
 * currentPhotoPath, and removeEmptyFile drops it when nothing was taken.
 */
abstract class BaseAttachmentWidget(
    private val contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
) : FcWidget<Navigator>(contextFA, intent, observer) {

    var currentPhotoPath: String = ""

    fun showFileChooser(mimeTypes: Array<String>): Intent {
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(mimeTypes.singleOrNull() ?: "*/*").putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        val chooser = Intent.createChooser(pick, null)
        val authority = contextFA.packageName + ".fileprovider"
        if (contextFA.packageManager.resolveContentProvider(authority, 0) != null) {
            val photo = File.createTempFile("photo_", ".jpg", contextFA.cacheDir)
            currentPhotoPath = photo.absolutePath
            val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(contextFA, authority, photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
        }
        return chooser
    }

    /** Deletes the camera's file when it stayed empty. */
    fun removeEmptyFile() {
        File(currentPhotoPath).takeIf { currentPhotoPath.isNotEmpty() && it.length() == 0L }?.delete()
    }
}
