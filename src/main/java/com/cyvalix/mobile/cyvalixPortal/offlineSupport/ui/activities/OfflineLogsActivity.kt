package com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.databinding.OfflineLogsLayoutBinding
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model.ModuleSyncItem
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.viewmodel.OfflineSupportVM
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog

/** The offline actions of one module (extra "moduleSyncItem") and how their sync went. */
class OfflineLogsActivity : BaseActivity() {
    private val viewModel: OfflineSupportVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = OfflineLogsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        @Suppress("DEPRECATION")
        val item = intent.getParcelableExtra<ModuleSyncItem>("moduleSyncItem") ?: return finish()
        title = item.displayName
        binding.offlineLogRv.layoutManager = LinearLayoutManager(this)
        viewModel.actionLogList.observe(this) { logs ->
            binding.modulePb.visibility = View.GONE
            binding.errorLl.visibility = if (logs.isEmpty()) View.VISIBLE else View.GONE
            binding.offlineLogRv.adapter = LogAdapter(logs)
        }
        viewModel.getActionLogs(item.moduleName)
    }

    override fun updateAnalyticsTracker() {}

    private class LogAdapter(private val logs: List<OfflineActionLog>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val log = logs[position]
            holder.itemView.requireViewById<TextView>(android.R.id.text1).text = log.displayMessage
            holder.itemView.requireViewById<TextView>(android.R.id.text2).text = "#${log.recordId} · ${log.status.name}"
        }

        override fun getItemCount() = logs.size
    }
}
