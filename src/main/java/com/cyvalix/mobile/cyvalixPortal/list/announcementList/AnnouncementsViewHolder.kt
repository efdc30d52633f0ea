/*
 * Fills one announcement row from an AnnouncementsItem: a new-marker toggle, a date placed in the
 * expiry string, the title, an optional subject, the announcer's name with an initials badge, and
 * either a remote avatar or a default icon. The child views are found once when the holder is
 * built, and map rebinds them for each item. map hands the badge to setAssignedTo, which uses the
 * same announcer name as the name label.
 */
package com.cyvalix.mobile.cyvalixPortal.list.announcementList

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalix_ui.util.Util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class AnnouncementsViewHolder(view: View) : BaseViewHolder<AnnouncementsItem>(view) {
    /**
     * Each lookup uses !!, so a layout without one of these ids fails when the holder is created
     * rather than while binding.
     */
    val newAnnouncement: TextView = view.findViewById(R.id.new_announcement)!!
    val announcementDate: TextView = view.findViewById(R.id.announcement_date)!!
    val announcementTitle: TextView = view.findViewById(R.id.announcement_title)!!
    val announcementSubject: TextView = view.findViewById(R.id.announcement_subject)!!
    val announcerTag: TextView = view.findViewById(R.id.announcer_avatar)!!
    val announcerName: TextView = view.findViewById(R.id.announcer_name)!!
    val announcementImage: ImageView = view.findViewById(R.id.announcement_image)!!

    override fun map(item: AnnouncementsItem) {
        if (item.new_announcement) {
            newAnnouncement.show()
        } else {
            newAnnouncement.hide()
        }

        // Only positive timestamps are shown; for example, 0 or a negative value clears the date
        // text.
        if (item.announcement_date > 0) {
            val simpleDateFormat = SimpleDateFormat("MMM-dd-yyyy", Locale.getDefault())
            // The date is shown in the organisation's time zone from preferences;
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognize.
            simpleDateFormat.timeZone = TimeZone.getTimeZone(
                CyvalixUtil.getInstance().preference.orgTimeZone ?: ""
            )
            // DateFormat.format treats the Long as epoch milliseconds.
            val date = simpleDateFormat.format(item.announcement_date)
            announcementDate.setContent(
                itemView.context.resources.getString(
                    R.string.expiry,
                    date
                )
            )
        }else{
            announcementDate.setContent("")
        }

        announcementTitle.setContent(item.announcement_title)
        
        // INVISIBLE keeps the subject's space in the layout instead of collapsing it as GONE
        // would.
        if (item.announcement_subject.isNullOrEmpty()) {
            announcementSubject.visibility = View.INVISIBLE
        }else{
            announcementSubject.setContent(item.announcement_subject)
        }

        setAssignedTo(item.announcer_name)
        announcerName.setContent(item.announcer_name)
        // -1 marks an item without a photo; any other id loads that avatar preview, with padding
        // removed so the image fills the view.
        if (item.photoId != -1L){
            announcementImage.setPadding(0,0,0,0)
            Util.load(announcementImage, UrlBuilder.getAvatarPreviewUrl(item.photoId))
        }
        else{
            // Without a photo, the row shows the rounded rectangle background with the request
            // icon.
            announcementImage.setBackgroundResource(R.drawable.rectangle_rounded)
            announcementImage.setImageResource(R.drawable.ic_request)
        }
    }

    /**
     * An empty or null name gives a grey badge with the initials of "Unknown". Otherwise the fill
     * comes from the name through getRandomBgColor, and Color.parseColor throws if that string is
     * not a color it can parse. The background must be a GradientDrawable, or the cast throws.
     */
    private fun setAssignedTo(techName: String?) {
        if (techName.isNullOrEmpty()) {
            (announcerTag.background as GradientDrawable).setColor(
                ContextCompat.getColor(itemView.context, R.color.avatar_grey)
            )
            announcerTag.setContent(CyvalixListUtil.getTrimmedUserName("Unknown"))
        } else {
            (announcerTag.background as GradientDrawable).setColor(
                Color.parseColor(CyvalixListUtil.getRandomBgColor(techName))
            )
            announcerTag.setContent(CyvalixListUtil.getTrimmedUserName(techName))
        }
    }
}
