package com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.AlertUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CyvalixKeyListAdapter
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/**
 * A record's summary, opened from a list row with the "NAVIGATOR" extra: the record's title and id,
 * then its summary fields (form fields that hold a value). Screens for particular modules extend it
 * and may put their own card above the fields (showHeader).
 */
open class SummaryActivity : BaseActivity() {

    protected val navigator: Navigator by lazy { intent.getParcelableExtra(KEY_NAVIGATOR) ?: Navigator() }

    val summaryViewModel: SummaryViewModel by lazy {
        ViewModelProvider(viewModelStore, SummaryViewModel.SummaryVMFactory(navigator))[SummaryViewModel::class.java]
    }

    protected lateinit var headerContainer: FrameLayout
    private val fieldsAdapter by lazy { CyvalixKeyListAdapter(activity = this) }
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        headerContainer = findViewById(R.id.summaryHeader)!!
        findViewById<RecyclerView>(R.id.summaryFields)!!.apply {
            layoutManager = LinearLayoutManager(this@SummaryActivity)
            adapter = fieldsAdapter
        }
        progress = findViewById(R.id.summaryProgress)!!
        summaryViewModel.summaryData.observe(this) { response ->
            when (response) {
                is ResponseWrapper.Success -> {
                    val record = JsonParser.parseString(response.body.response)
                    showTitle(record)
                    showHeader(record)
                    lifecycleScope.launch {
                        showFields(summaryItems(record))
                        progress.visibility = View.GONE
                    }
                }
                is ResponseWrapper.Error -> {
                    progress.visibility = View.GONE
                    AlertUtil.showAlert(getString(R.string.no_access_summary), this) { finish() }
                }
                else -> {}
            }
        }
    }

    private fun showTitle(record: JsonElement) {
        val title = listOf("name", "subject", "title").map { record.getString(it) }.firstOrNull { it.isNotEmpty() }
        val localId = record.getLong("localId")
        findViewById<TextView>(R.id.summaryTitle)!!.text = title ?: navigator.moduleName
        findViewById<TextView>(R.id.summaryId)!!.text = "#" + if (localId > 0) localId else record.getLong("id", navigator.id)
        supportActionBar?.title = title ?: navigator.moduleName
    }

    /** Module screens fill headerContainer with their own card; the default screen has none. */
    protected open fun showHeader(record: JsonElement) {}

    /** The fields listed below the header; a module screen whose own card lists them returns none. */
    protected open suspend fun summaryItems(record: JsonElement): List<SummaryItem> = recordFields(record)

    /** The record's form fields that hold a value; without summary fields, its plain top-level values. */
    suspend fun recordFields(record: JsonElement): List<SummaryItem> {
        val fields = FormList().getSummaryFields(navigator.moduleName, navigator.id, record.getLong("formId"))
        if (fields is ResponseWrapper.Success && fields.body.isNotEmpty()) {
            return CyvalixListUtil.getSummaryDetailsMap(record, fields.body, emptyList())
        }
        return record.asJsonObject.entrySet()
            .filter { it.value.isJsonPrimitive && it.key != "id" }
            .map { SummaryItem(it.key, it.value.asString) }
    }

    /** The fields as CyvalixSummaryVH rows: a tap opens a lookup's record, a file or link's sheet, a long text's popup. */
    private fun showFields(items: List<SummaryItem>) {
        fieldsAdapter.submitList(items)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun updateAnalyticsTracker() {}

    companion object {
        const val KEY_NAVIGATOR = "NAVIGATOR"
    }
}
