/*
 * Shows a lookup screen where the user picks one PickList entry or several, then returns the
 * choice to the caller. onCreate reads options from the "bundle" extra and stores the query inputs
 * in fields. It then registers this activity as the CyvalixLookupView listener and calls init. As
 * LookupListener, refresh and getPickList load pages of JSON through FormList and pass the parsed
 * entries to the view's adapter. The OK button writes the selection into the launching intent and
 * finishes with RESULT_OK.
 */
package com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.customViews.CyvalixLookupView
import com.cyvalix.mobile.fc_module_android.data.interfaces.LookupListener
import com.google.gson.Gson
import java.io.Serializable
import kotlinx.coroutines.launch

class LookUpActivity : BaseActivity(), LookupListener {
    private var toolbar: Toolbar? = null
    private var title: TextView? = null
    var layout: ConstraintLayout? = null
    var secondaryBtn: Button? = null
    var primaryBtn: Button? = null
    private lateinit var flkpView: CyvalixLookupView
    /**
     * Screen size in pixels, captured at the start of onCreate before the theme and window size
     * are chosen.
     */
    var width: Int? = null
    var height: Int? = null
    var moduleName: String = ""
    /**
     * Stays -1 unless the caller passes ARG_SELECTED_SITE, and is passed unchanged to
     * FormList.getPickList.
     */
    var selectedSiteId: Long = -1
    private var isSpecial: Boolean = false

    /**
     * Width threshold in pixels: wider screens get a reduced window instead of the full screen.
     */
    val maxWidth = 1440
    /**
     * Query inputs for FormList.getPickList, filled from extras when present, and dereferenced
     * there with !!.
     */
    private var preFilters: String? = ""
    private var params: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        width = displaymetrics.widthPixels
        height = displaymetrics.heightPixels

        // On narrow screens the theme is applied before super.onCreate, so it is in place when the
        // activity is created.
        if (width!! <= maxWidth) {
            setTheme(R.style.Form_MaterialAppTheme_NoActionBar)
        }
        super.onCreate(savedInstanceState)
        // On wide screens the activity is shown as a dialog-sized window
        if (width!! > maxWidth) {
            setTheme(R.style.Form_MaterialAppTheme_NoActionBar)
            // For example, a 2000 x 1200 display gives a 1200 x 800 window, which is half of each
            // side plus 200 pixels.
            window.setLayout(width!! / 2 + 200, height!! / 2 + 200)
        }
        setContentView(R.layout.dialog_lookup)
        toolbar = findViewById(R.id.pickList_toolbar)
        setSupportActionBar(toolbar!!)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        title = findViewById(R.id.pickList_title)
        flkpView = requireViewById(R.id.fluv)
        val extras = intent.getBundleExtra("bundle")
        title?.text = extras?.getString(ARG_LABEL_NAME, "")?.uppercase()
        moduleName = extras?.getString(ARG_MODULE_NAME, "").toString()
        // Optional keys are read only when present, so a missing key leaves the field's default.
        if (extras?.containsKey(ARG_SELECTED_SITE) == true) {
            selectedSiteId = extras.getLong(ARG_SELECTED_SITE, -1)
        }
        // Defaults to -1 when the key is missing, and is null only when there is no bundle.
        flkpView.selectedId = extras?.getLong(ARG_SELECTED_ID, -1)
        if (extras?.containsKey(ARG_SELECTED_LOOKUP) == true) {
            flkpView.selectedLookUp = extras.getString(ARG_SELECTED_LOOKUP)
        }
        if (extras?.containsKey(ARG_SINGLE_SELECTION_ALLOWED) == true) {
            flkpView.singleSelectionAllowed = extras.getBoolean(ARG_SINGLE_SELECTION_ALLOWED, true)
        }
        if (extras?.containsKey(ARG_MULTI_SELECTED_ID) == true) {
            flkpView.selectedIdList =
                extras.getSerializable(ARG_MULTI_SELECTED_ID) as ArrayList<PickList>
        }
        if (extras?.containsKey(ARG_PARAMS) == true) {
            params = extras.getString(ARG_PARAMS)
        }
        if (extras?.containsKey("preFilters") == true) {
            preFilters = extras.getString("preFilters")
        }
        if (extras?.containsKey(ARG_IS_SPECIAL) == true) {
            isSpecial = extras.getBoolean(ARG_IS_SPECIAL)
        }
        // The query fields above are filled before the listener is attached and init runs.
        flkpView.setListener(this)
        flkpView.init()
        primaryBtn = findViewById<View>(R.id.dialog_ok_lookUp) as Button
        secondaryBtn = findViewById<View>(R.id.dialog_cancel_lookUp) as Button
        secondaryBtn?.setOnClickListener { onBackPressed() }
        primaryBtn?.setOnClickListener {
            if (applicationContext != null && flkpView.singleSelectionAllowed && flkpView.selectedId != null) {
                // Reuses the launching intent as the result, so the caller also gets back the
                // extras it sent.
                val intent = intent
                intent.putExtra(ARG_SELECTED_ID, flkpView.selectedId!!)
                // An id of zero or less counts as no choice and returns an empty label.
                if (flkpView.selectedId!! <= 0) {
                    flkpView.selectedLookUp = ""
                }
                intent.putExtra(ARG_SELECTED_LOOKUP, flkpView.selectedLookUp)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else if (applicationContext != null && !flkpView.singleSelectionAllowed && flkpView.selectedIdList != null) {
                val intent = intent
                intent.putExtra(ARG_MULTI_SELECTED_ID, flkpView.selectedIdList as Serializable?)
                var selectedLookupString = ""
                // An empty list yields an empty label.
                selectedLookupString = if (flkpView.selectedIdList?.size!! > 0) {
                    flkpView.selectedIdList?.get(0)?.label.toString()
                } else {
                    ""
                }
                // Summarise multiple selections as "first + remaining count"
                if (flkpView.selectedIdList?.size!! > 1) {
                    // For example, three entries whose first label is Apples give "Apples + 2",
                    // while a single entry gives just its label.
                    selectedLookupString += " + " + (flkpView.selectedIdList?.size!! - 1)
                }
                intent.putExtra(ARG_SELECTED_LOOKUP, selectedLookupString)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // Reached when single mode has no selectedId, or multi mode has no list.
                Toast.makeText(
                    applicationContext,
                    applicationContext.resources.getString(R.string.select_one_option),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun updateAnalyticsTracker() {}
    /**
     * Reloads from page 1 with no search text, which replaces the shown list instead of extending
     * it.
     */
    override fun refresh() {
        getPickList("", 1)
    }

    override fun getPickList(search: String, pageNo: Int, fetchFromApi: Boolean) {
        // Runs in lifecycleScope, so the load is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            flkpView.showProgressIndication()
            // The result is a JSON array of PickList objects, which Gson parses below.
            val cachedPickList =
                FormList().getPickList(moduleName, selectedSiteId, search, 0L, params!!, pageNo, preFilters!!, arrayListOf(), isSpecial)
            val gson = Gson()
            // Page 1 or lower starts a fresh list, and higher pages append to what is already
            // loaded.
            if (pageNo <= 1) {
                flkpView.pickList.clear()
            }
            flkpView.pickList.addAll(
                gson.fromJson(
                    cachedPickList,
                    Array<PickList>::class.java
                ).toMutableList()
            )
            // After each page the adapter is set again with the whole accumulated list.
            flkpView.setAdapter(flkpView.pickList)
            flkpView.hideProgressIndication()
        }
    }

    /**
     * ARG_SELECTED_ID, ARG_SELECTED_LOOKUP and ARG_MULTI_SELECTED_ID are read from the incoming
     * bundle in onCreate and written back into the result on OK.
     */
    companion object {
        const val ARG_MODULE_NAME = "moduleName"
        const val ARG_LABEL_NAME = "labelName"
        const val ARG_SELECTED_SITE = "selectedSiteId"
        const val ARG_SELECTED_ID = "selectedId"
        const val ARG_SELECTED_LOOKUP = "selectedLookUp"
        const val ARG_SINGLE_SELECTION_ALLOWED = "singleSelectionAllowed"
        const val ARG_MULTI_SELECTED_ID = "selectedIdList"
        private const val TAG = "LookUpActivity"
        const val ARG_PARAMS = "params"
        const val ARG_IS_SPECIAL = "IsSpecialType"
        const val ARG_MULTI_SELECT = "multiSelect"
    }
}
