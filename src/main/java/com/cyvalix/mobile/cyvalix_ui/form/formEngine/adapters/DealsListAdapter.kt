/*
 * Binds a fixed list of deals to rows of the deals_item layout, one row per entry, filling in the
 * title, the description and a formatted expiry line.
 */
package com.cyvalix.mobile.cyvalix_ui.form.formEngine.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.DealsandOffers
import com.cyvalix.mobile.cyvalix_ui.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** A place's deals as cells: title, offer text and expiry date. */
class DealsListAdapter(private val deals: List<DealsandOffers>) : RecyclerView.Adapter<DealsListAdapter.DealVH>() {

    class DealVH(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.deal_title)!!
        val subject: TextView = view.findViewById(R.id.deal_subject)!!
        val expiry: TextView = view.findViewById(R.id.expire_date)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DealVH(LayoutInflater.from(parent.context).inflate(R.layout.deals_item, parent, false))

    override fun getItemCount() = deals.size

    override fun onBindViewHolder(holder: DealVH, position: Int) {
        val deal = deals[position]
        holder.title.text = deal.title
        holder.subject.text = deal.description
        // SimpleDateFormat.format reads expiryDate as epoch milliseconds. Zero or a negative value
        // leaves the expiry line blank instead of printing the epoch.
        holder.expiry.text = if (deal.expiryDate > 0) holder.itemView.context.getString(
            R.string.expiry,
            SimpleDateFormat("MMM-dd-yyyy", Locale.getDefault()).apply {
                // The date is shown in the org's time zone. A null setting becomes an empty id,
                // which TimeZone.getTimeZone does not recognise and maps to GMT.
                timeZone = TimeZone.getTimeZone(CyvalixUtil.getInstance().preference.orgTimeZone ?: "")
            }.format(deal.expiryDate)
        ) else ""
    }
}
