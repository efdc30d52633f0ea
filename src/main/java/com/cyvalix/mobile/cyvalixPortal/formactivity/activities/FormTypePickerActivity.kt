/*
 * Lists a module's forms in the picker, then opens ModuleCreateActivity with the picked one.
 * Progress shows while FormList loads. On an error, showItems still gets an empty list and the
 * message is toasted. Only an OK result from the create screen is relayed, with its data, and ends
 * this screen; any other result returns the user to the list.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.Form
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.moduleView.PickerActivity
import kotlinx.coroutines.launch

/** The module's create forms; the picked one opens ModuleCreateActivity, whose OK result is passed back. */
class FormTypePickerActivity : PickerActivity<Form>() {

    private var moduleName = ""

    /**
     * Registered while the activity is being constructed, before it starts, as the activity result
     * API requires.
     */
    private val createForm = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, it.data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves "", which is still passed to getForms.
        moduleName = intent.getStringExtra("moduleName") ?: ""
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            when (val result = FormList().getForms(moduleName)) {
                is ResponseWrapper.Success -> showItems(result.body)
                is ResponseWrapper.Error -> {
                    showItems(emptyList())
                    Toast.makeText(this@FormTypePickerActivity, result.error.message, Toast.LENGTH_SHORT).show()
                }
                is ResponseWrapper.Loading -> {}
            }
        }
    }

    /**
     * The title uses the display name in "moduleNameTxt" and falls back to the raw module name,
     * then to "".
     */
    override fun screenTitle() = getString(R.string.select_form, intent.getStringExtra("moduleNameTxt") ?: intent.getStringExtra("moduleName") ?: "")
    /**
     * Uses the display name, then the name, then an empty label.
     */
    override fun label(item: Form) = item.displayName ?: item.name ?: ""

    override fun onPicked(item: Form) {
        createForm.launch(
            Intent(this, ModuleCreateActivity::class.java)
                .putExtra("moduleName", moduleName)
                .putExtra("formId", item.id)
        )
    }
}
