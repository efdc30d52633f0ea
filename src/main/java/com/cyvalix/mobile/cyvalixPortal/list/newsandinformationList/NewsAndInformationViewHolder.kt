/*
 * Renders one news post in a list row and opens the news detail when its comment button is tapped.
 * Each map call formats the post time in the organisation's time zone, fills the title and a
 * collapsible subject, and colours an avatar through setAssignedTo. It then builds an announcer
 * line whose audience comes from the first sharing JSON entry, counts the notes array for the
 * comment label, and lays out attachments in a grid of up to three columns. Because a holder is
 * rebound to different items, map sets the visibility and content of the views it touches on each
 * call. It also replaces the click listeners so they capture the current item.
 */
package com.cyvalix.mobile.cyvalixPortal.list.newsandinformationList

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.GridSpacingItemDecoration
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageItem
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.NewsAttachmentsAdapter
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NewsAndInformationViewHolder(view: View) :
    BaseViewHolder<NewsAndInformationListItem>(view) {

    val newsDate: TextView = view.findViewById(R.id.news_date)!!
    val newsTitle: TextView = view.findViewById(R.id.news_title)!!
    val newsSubject: TextView = view.findViewById(R.id.news_subject)!!
    val newsExpand: ImageView = view.findViewById(R.id.news_subject_iv)!!
    val newsTag: TextView = view.findViewById(R.id.news_avatar)!!
    val announcerName: TextView = view.findViewById(R.id.announcer_name)!!
    val imageListView: RecyclerView = view.findViewById(R.id.rv_news)!!
    val no_of_comments: TextView = view.findViewById(R.id.no_of_comments)!!
    val comment_button: LinearLayout = view.findViewById(R.id.linearCommentCustom)!!

    init {
        // Stops the comment row's layout transition from animating its parent hierarchy, so
        // changes inside the row don't animate the surrounding views. This call needs the layout
        // to supply a LayoutTransition.
        comment_button.layoutTransition.setAnimateParentHierarchy(false)
    }

    /**
     * Opens the news detail for this item through ModuleFragmentFactory, passing a Navigator built
     * from the fixed module name and the item id. The cast requires the row's context to be an
     * Activity.
     */
    fun onCommentClick( item: NewsAndInformationListItem) {
        val viewDetails = ViewWithViewGroup(
            "newsandinformation", "", "", "allnews"
        )

        var mContext = itemView.context as Activity
        ModuleFragmentFactory.onItemClickNews(
            mContext, Navigator(
                viewDetails.moduleName,
                item.id
            ),  false
        )
    }

    override fun map(item: NewsAndInformationListItem) {

        val sdf = SimpleDateFormat("MMM-dd-yyyy",Locale.getDefault() )
        sdf.timeZone = TimeZone.getTimeZone(CyvalixUtil.getInstance().preference.orgTimeZone ?: "")
        val resultInDate: String = sdf.format(item.news_date)

        val sdfTime = SimpleDateFormat(DateFilterUtil.getOrgTimeFormatPattern("hh:mm aa"),Locale.getDefault() )
        sdfTime.timeZone = TimeZone.getTimeZone(CyvalixUtil.getInstance().preference.orgTimeZone ?: "")
        val resultInTime: String = sdfTime.format(item.news_date)
        newsDate.setContent(resultInDate + " at " +resultInTime)

        newsTitle.setContent(item.news_title)
        // Only a subject longer than 80 characters gets the expand arrow: 81 characters shows it,
        // while exactly 80 hides it.
        if ( item.news_subject.length > 80 ){
            newsExpand.show()
        } else {
            newsExpand.hide()
        }

        // The expand arrow is flipped vertically while the subject is expanded
        newsExpand.scaleY = 1f
        // The collapsed state is restored on every bind because a reused holder could still carry
        // the flipped arrow and the 20-line limit from a previous item.
        newsSubject.maxLines = 2
        // The arrow's scaleY doubles as the toggle state: 1 means collapsed to 2 lines, and -1
        // means expanded to at most 20.
        newsExpand.setOnClickListener {
            if (newsExpand.scaleY == 1f){
                newsExpand.scaleY = -1f
                newsSubject.maxLines = 20
            } else {
                newsExpand.scaleY = 1f
                newsSubject.maxLines = 2
            }
        }

        newsSubject.setContent(item.news_subject)

        setAssignedTo(item.news_name)
        var shared_to: SpannableStringBuilder

        // The placeholder "---" stays as the audience when the sharing array is empty, its first
        // entry is null, or parsing throws.
        shared_to = SpannableStringBuilder()
            .append("---")


        // The list is indexed by sharingType minus one. Type 1 picks the tenant-unit text at index
        // 0, type 2 the role text at index 1, and type 4 the building-type text at index 3. Index
        // 2 holds the "you" text used for every other type.
        val sharing_menu: MutableList<String> = ArrayList()
        sharing_menu.add(0,itemView.context.resources.getString(R.string.sharing_type, itemView.context.resources.getString(R.string.tenant_unit)))
        sharing_menu.add(1,itemView.context.resources.getString(R.string.sharing_type, itemView.context.resources.getString(R.string.role)))
        sharing_menu.add(2,itemView.context.resources.getString(R.string.you))
        sharing_menu.add(3,itemView.context.resources.getString(R.string.sharing_type, itemView.context.resources.getString(R.string.building_type)))


        try {

            val news_sharing_type = item.news_sharing_type
            val sharing_JSONArray  = JSONArray(news_sharing_type)
            if(!sharing_JSONArray.isNull(0))
            {
                val sharing_JSONObject = JSONObject(sharing_JSONArray.get(0).toString())
                // getInt throws JSONException when sharingType is missing or not a number, and the
                // catch below then leaves the placeholder in place.
                val sharing_type = sharing_JSONObject.getInt("sharingType")

                // Sharing types 1, 2 and 4 map to their menu entry; anything else is shown as "you"
                if( sharing_type == 1 || sharing_type ==2 || sharing_type ==4)
                    shared_to = SpannableStringBuilder()
                        .append(sharing_menu[sharing_type-1])
                else
                    shared_to = SpannableStringBuilder()
                        .append(sharing_menu[2])
            }

        } catch (e: JSONException) {
            e.printStackTrace()

        }

        val color4 = Color.parseColor("#191a45")

        // Only the name's range carries the dark foreground span. Because the span excludes its
        // end, the phrase and audience appended afterwards keep the view's default colour.
        val name: SpannableStringBuilder  = SpannableStringBuilder() ;
        val foregroundColorSpan = ForegroundColorSpan(color4)
        val start = name.length;
        name.append(item.news_name);
        name.setSpan(foregroundColorSpan, start, name.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        announcerName.text =  name.append(" shared a post with ")  .append(shared_to)

        // An empty notes string hides the count. Otherwise the loop counts each element of the
        // array, so three notes show "3 COMMENTS".
        if(item.notes != "") {
            val notesArray = JSONArray(item.notes)
            var total = 0
            var i = 0
            val len: Int = notesArray.length()
            while (i < len) {
                notesArray.get(i)
                ++total
                ++i
            }
            no_of_comments.setContent(total.toString() + " COMMENTS")
        } else {
            no_of_comments.visibility = View.GONE
        }

        if(item.attachments != "") {
            val attachmentArray = JSONArray(item.attachments)
            var attachmentUIData: MutableList<ImageItem> = mutableListOf()

            val len: Int = attachmentArray.length()

            var i = 0
            while (i < len) {
                // Each attachment entry must have previewUrl, contentType, downloadUrl and fileId
                // strings. Only previewUrl is prefixed with the stored base URL.
                val obj: JSONObject = JSONObject(attachmentArray.get(i).toString())
                attachmentUIData.add(ImageItem(
                    CyvalixUtil.getInstance().preference.baseUrl!! + obj.getString("previewUrl"),
                    obj.getString("contentType"),
                    obj.getString("downloadUrl"),
                    fileId = obj.getString("fileId")
                ))
                ++i
            }

            if(attachmentUIData.size > 0) {
                imageListView.visibility = View.VISIBLE
                var spanCount = 1

                // The column count is the attachment count capped at 3: one or two attachments
                // give that many columns, and four or more still give 3.
                if (attachmentUIData.size < 3 ){
                    spanCount = attachmentUIData.size
                } else {
                    spanCount = 3
                }
                val layoutManager = GridLayoutManager(itemView.context, spanCount)

                imageListView.layoutManager = layoutManager
                val attachmentsAdapter = NewsAttachmentsAdapter(attachmentUIData)
                imageListView.adapter = attachmentsAdapter
                // Existing decorations are removed first because the RecyclerView is reused across
                // binds. Adding another GridSpacingItemDecoration on each bind would stack the
                // spacing.
                while (imageListView.itemDecorationCount > 0) {
                    imageListView.removeItemDecorationAt(0)
                }
                imageListView.addItemDecoration(GridSpacingItemDecoration(spanCount, 5, false))
            } else {
                imageListView.visibility = View.GONE
            }
        } else {
            imageListView.visibility = View.GONE
        }

        // The build flag decides the final visibility of the comment button, and of the count,
        // which shows only for an item with notes.
        if( BuildConfigUtil.isNewsInfoCommentsViewEnabled() ) {
            comment_button.visibility = View.VISIBLE
            if (item.notes != "") no_of_comments.visibility = View.VISIBLE
        } else {
            comment_button.visibility = View.GONE
            no_of_comments.visibility = View.GONE
        }

        // The listener is reassigned on each bind so a tap opens the item shown now, not one bound
        // earlier.
        comment_button.setOnClickListener{onCommentClick(item) }
    }

    /**
     * Tints the avatar background, which must be a GradientDrawable, and sets the avatar's text. A
     * null or empty name gets the grey colour and the "Unknown" label; any other name gets a
     * colour string from CyvalixListUtil based on that name, parsed by Color.parseColor.
     */
    private fun setAssignedTo(techName : String?) {
        if (techName.isNullOrEmpty()) {
            val assignedToBg = newsTag.background as GradientDrawable
            assignedToBg.setColor(ContextCompat.getColor(itemView.context, R.color.avatar_grey))
            newsTag.setContent(CyvalixListUtil.getTrimmedUserName("Unknown"))
        } else {
            val assignedToBg = newsTag.background as GradientDrawable
            assignedToBg.setColor(Color.parseColor(CyvalixListUtil.getRandomBgColor(techName)))
            newsTag.setContent(CyvalixListUtil.getTrimmedUserName(techName))
        }
    }

}
