/*
 * Binds one SummaryItem to a summary row: a key label plus a value shown as plain text, an
 * expandable multi-value text, a description, a signature image, a file or link with an icon, or a
 * currency widget. map works through four blocks in a fixed order (item type and display type,
 * attached file, data type, then clickability), and each later block can overwrite the visibility
 * and colour set by an earlier one, so reordering them changes what a row shows. Taps arrive
 * through onClick, which checks connectivity and permission for clickable items before handing off
 * to SummaryFieldsUtil, and link taps come in through onOpenLinkClick.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.adapters

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalixPortal.util.SummaryFieldsUtil
import com.cyvalix.mobile.cyvalixPortal.util.ViewUtil
import com.cyvalix.mobile.cyvalix_ui.currency.CurrencyValueTypo
import com.cyvalix.mobile.cyvalix_ui.currency.CurrencyValueWidget
import com.cyvalix.mobile.cyvalix_ui.currency.MultiCurrencyValueWidget
import com.cyvalix.mobile.cyvalix_ui.customActionSheet.FcAttachmentListener
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem

class CyvalixSummaryVH(view: View, var activity: FragmentActivity) : BaseViewHolder<SummaryItem>(view),
    FcAttachmentListener {
    /**
     * Every view reference is nullable because findViewById returns null when the inflated layout
     * lacks that id, and every use goes through ?. so a layout that omits a view just skips the
     * steps for it.
     */
    private var tvKey: TextView? = view.findViewById(R.id.tvKey)
    var tvValue: TextView? = view.findViewById(R.id.tvValue)
    private var tvDesc: TextView? = view.findViewById(R.id.tvDesc)
    private var ivImg: ImageView? = view.findViewById(R.id.ivImg)
    private var ivSign: ImageView? = view.findViewById(R.id.imgSign)
    private var ivDown: ImageView? = view.findViewById(R.id.imgDown)
    private var divider: View? = view.findViewById(R.id.style_divider)
    private var currencyValueLl: LinearLayout? = view.findViewById(R.id.currency_value_layout)

    override fun map(item: SummaryItem) {
        super.map(item)
        tvKey?.let { it.setContent(item.key) }
        val value = item.value
        // The description is hidden and the value collapsed to 2 lines before anything else, and
        // the branches below only switch things back on, so a holder that last showed an expanded
        // value or a description starts from a known state.
        tvDesc?.visibility = View.GONE
        tvValue?.maxLines = 2

        // Rows of type 1 show the value in tvValue; any other type shows it in tvDesc instead (the
        // final else branch).
        if (item.type == 1) {
            // Signature display is checked before data type, so a signature row takes this branch
            // even if its data type is multi-enum, and only the signature image is made visible
            // here.
            if (!TextUtils.isEmpty(item.displayTypeEnum.toString()) &&
                item.displayTypeEnum == Constants.DataTypeEnum.SIGNATURE.toString()
            ) {
                tvValue?.visibility = View.GONE
                ivSign?.visibility = View.VISIBLE
                ivImg?.visibility = View.GONE
                currencyValueLl?.visibility = View.GONE
                ivDown?.let {
                    it.hide()
                }
            } else if (!TextUtils.isEmpty(item.dataTypeEnum.toString()) &&
                item.dataTypeEnum == Constants.DataTypeEnum.MULTI_ENUM.toString()
            ) {

                tvValue?.visibility = View.VISIBLE
                ivSign?.visibility = View.GONE
                ivImg?.visibility = View.GONE
                currencyValueLl?.visibility = View.GONE
                // The expand arrow appears only for values longer than 40 characters: a
                // 41-character value gets it, a 40-character one does not.
                if (value.length > 40) {
                    ivDown?.let {
                        it.show()
                    }
                } else {
                    ivDown?.let {
                        it.hide()
                    }
                }
                // The arrow's vertical scale doubles as the expanded flag: 1 means collapsed at 2
                // lines, -1 flips the arrow and allows 20 lines. Resetting it to 1 here matches
                // the 2-line limit set at the top, so every bind starts collapsed.
                ivDown?.scaleY = 1f
                // Toggles between the expanded and collapsed value text
                ivDown?.setOnClickListener { v ->
                    if (ivDown?.scaleY == 1f) {
                        ivDown?.scaleY = -1f
                        tvValue?.maxLines = 20
                    } else {
                        ivDown?.scaleY = 1f
                        tvValue?.maxLines = 2
                    }
                }
                tvValue?.let { it.setContent(value) }
            } else {
                tvValue?.visibility = View.VISIBLE
                ivSign?.visibility = View.GONE
                ivImg?.visibility = View.GONE
                currencyValueLl?.visibility = View.GONE

                tvValue?.let {
                    it.setContent(value)
                }
                // The ellipsis check is posted so it runs after the TextView has been laid out and
                // truncation can be measured; if the text was cut off, it is set again wrapped in
                // u tags so the whole value shows underlined.
                tvValue?.post {
                    if (SummaryFieldsUtil.isEllipsisAppeared(this)) {
                        tvValue?.let {
                            it.text =
                                Html.fromHtml("<u>" + tvValue?.text + "</u>", Html.FROM_HTML_MODE_LEGACY)
                        }
                    }
                }
                ivDown?.let {
                    it.hide()
                }
            }
        } else {
            // Rows that are not type 1 show the value as description text, with every other value
            // view and the arrow hidden.
            tvValue?.visibility = View.GONE
            ivSign?.visibility = View.GONE
            ivImg?.visibility = View.GONE
            currencyValueLl?.visibility = View.GONE
            tvDesc?.visibility = View.VISIBLE
            ivDown?.let {
                it.hide()
            }
            tvDesc?.let {
                it.setContent(item.value)
            }
        }
        item.run {

            var file = item.file
            // An attachment counts only when it has a non-empty originalUrl; a file object with a
            // blank URL falls into the plain-text branch below.
            if (item.file != null && !TextUtils.isEmpty(file?.originalUrl)) {
                if (!TextUtils.isEmpty(item.displayTypeEnum.toString()) &&
                    item.displayTypeEnum == Constants.DataTypeEnum.SIGNATURE.toString()
                ) {
                    ivImg?.visibility = View.GONE
                    tvValue?.visibility = View.GONE
                    currencyValueLl?.visibility = View.GONE
                    ivSign?.visibility = View.VISIBLE
                } else {

                    // Attachments other than signatures render as a blue underlined value next to
                    // an icon chosen from the file's content type; when there is no content type,
                    // setImageResource is not called and the image view keeps whatever drawable it
                    // already had.
                    tvValue?.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.windowsBlue
                        )
                    )
                    tvValue?.paint?.isUnderlineText = true
                    tvValue?.visibility = View.VISIBLE
                    ivImg?.visibility = View.VISIBLE
                    ivSign?.visibility = View.GONE
                    currencyValueLl?.visibility = View.GONE

                    file?.let {
                        it.contentType?.let { contentType ->
                            ivImg?.setImageResource(
                                ViewUtil.setFileTypeImage(
                                    contentType
                                )
                            )
                        }
                    }
                }
            } else {
                // Puts back the dark, non-underlined text look and clears compound drawables, so
                // link or file styling from an earlier bind of this holder does not remain.
                tvValue?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.summary_item_dark
                    )
                )
                tvValue?.paint?.isUnderlineText = false
                tvValue?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                ivImg?.visibility = View.GONE
                ivSign?.visibility = View.GONE
                currencyValueLl?.visibility = View.GONE
                tvValue?.visibility = if (item.type == 1) View.VISIBLE else View.GONE
            }
        }
        // Data type is applied after the file block, so a URL or currency field overrides the
        // styling chosen above, while a null, empty or other data type leaves it as it is.
        if (!TextUtils.isEmpty(item.dataTypeEnum)) {
            when (item.dataTypeEnum) {
                Constants.DataTypeEnum.URL_FIELD.toString() -> {
                    tvValue?.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.windowsBlue
                        )
                    )
                    tvValue?.paint?.isUnderlineText = true
                    ivImg?.visibility = View.VISIBLE
                    ivSign?.visibility = View.GONE
                    currencyValueLl?.visibility = View.GONE
                    tvValue?.visibility = View.VISIBLE
                    ivImg?.setImageResource(com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_url)
                }

                // The currency widget is built from the raw value string, and the layout's
                // children are removed before its view is added so that binding again does not
                // stack widgets.
                Constants.DataTypeEnum.MULTI_CURRENCY_FIELD.toString() -> {
                    tvValue?.visibility = View.GONE
                    tvDesc?.visibility = View.GONE
                    currencyValueLl?.visibility = View.VISIBLE
                    MultiCurrencyValueWidget(
                        itemView.context,
                        item.value,
                        CurrencyValueTypo()
                    ).let {
                        currencyValueLl?.removeAllViews()
                        currencyValueLl?.addView(it.view_2)
                    }
                }

                Constants.DataTypeEnum.CURRENCY_FIELD.toString() -> {
                    tvValue?.visibility = View.GONE
                    tvDesc?.visibility = View.GONE
                    currencyValueLl?.visibility = View.VISIBLE
                    CurrencyValueWidget(
                        itemView.context,
                        item.value,
                        CurrencyValueTypo()
                    ).let {
                        currencyValueLl?.removeAllViews()
                        currencyValueLl?.addView(it.view_2)
                    }
                }
            }
        }
        // This runs last, so the blue lookup colour replaces any text colour set by the blocks
        // above.
        if (item.lookupStatus.clickable) {
            tvValue?.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
        }
    }

    /**
     * Examples: a clickable item while offline shows the network-unavailable toast and does
     * nothing else; online without module permission it shows the no-read-permission toast; a
     * non-clickable item skips both checks and goes straight to SummaryFieldsUtil.onClick.
     */
    override fun onClick(item: SummaryItem) {
        if (item.lookupStatus.clickable) {
            if (CyvalixUtil.instance.isOnline) {
                if (item.lookupStatus.modulePermission) {
                    SummaryFieldsUtil.onClick(item, this, activity)
                } else
                    Toast.makeText(
                        itemView.context,
                        itemView.resources.getString(R.string.no_read_permissions),
                        Toast.LENGTH_SHORT
                    ).show()
            } else
                Toast.makeText(
                    itemView.context,
                    itemView.resources.getString(R.string.network_unavail),
                    Toast.LENGTH_SHORT
                ).show()
        } else SummaryFieldsUtil.onClick(item, this, activity)
    }

    /**
     * Packs the link into a bundle that asks for web-view navigation with an empty module name and
     * the URL as redirect target, then passes it with this holder to SummaryFieldsUtil's
     * drill-down navigation.
     */
    override fun onOpenLinkClick(url: String) {
        val tabBundle = Bundle()
        tabBundle.putString("moduleName", "")
        tabBundle.putString("navigate", "webView")
        tabBundle.putString("redirectUrl", url)
        SummaryFieldsUtil.onDrillDownNavigation(tabBundle, this)
    }

    companion object {
        const val signature = "Signature"
        const val signed = "Signed"
    }
}
