/*
 * Starts a BackendServer from the seed file, logs in as a vendor user over java.net.http and
 * stores the token, so that the app's own API client reaches the server with a session. rows()
 * fetches one module's v3 list for the "all" view, wraps each JSON record in a BaseModule and runs
 * it through a prototype item's parser(). row() inflates a layout under the app theme. Each test
 * checks the parsed fields and what a view holder binds, including the fallbacks for empty values.
 */
package com.cyvalix.mobile.cyvalixPortal.list

import android.app.DownloadManager
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.announcementList.AnnouncementsItem
import com.cyvalix.mobile.cyvalixPortal.list.announcementList.AnnouncementsViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.inflate
import com.cyvalix.mobile.cyvalixPortal.list.contactList.ContactItem
import com.cyvalix.mobile.cyvalixPortal.list.contactList.ContactViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.dealsList.DealsListItem
import com.cyvalix.mobile.cyvalixPortal.list.dealsList.DealsViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.documentList.DocumentItem
import com.cyvalix.mobile.cyvalixPortal.list.documentList.DocumentViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.facilitybookinglist.FacilityBookingItem
import com.cyvalix.mobile.cyvalixPortal.list.facilitybookinglist.FacilityBookingViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.facilitybookinglist.FacilityViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.facilitylist.FacilityItem
import com.cyvalix.mobile.cyvalixPortal.list.neighbourList.NeighboursItem
import com.google.gson.JsonParser
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** List rows read from the stand-in's v3 list answers and bound to their row views. */
@RunWith(RobolectricTestRunner::class)
class ListRowsTest {
    /**
     * Built once per test instance and started in setUp. The port argument there is 0, and every
     * address is read back through baseUrl().
     */
    private val server = BackendServer()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        CoreDelegate.context = context
        server.start(0, Path.of("stubs/backend/seed.json"))
        // Points the app's preference at this server, so the API calls made later in rows() go to
        // it.
        CyvalixUtil.getInstance().preference.baseUrl = server.baseUrl()
        CyvalixUtil.getInstance().setAppType("vendor")
        // Login bypasses the app's client. It is a plain POST of the seeded vendor credentials,
        // and its JSON answer must hold result.token.
        val login = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/v2/mobile/login"))
            .POST(HttpRequest.BodyPublishers.ofString("""{"email":"alex@vendor.example","password":"vendor123"}""")).build()
        val body = HttpClient.newHttpClient().send(login, HttpResponse.BodyHandlers.ofString()).body()
        // If the answer lacks result.token, this line throws, so setUp fails before any test body
        // runs.
        KeyStoreHelper.setAuthToken(JsonParser.parseString(body).asJsonObject["result"].asJsonObject["token"].asString)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * parser is an empty prototype whose parser() builds a new item for each record. The unchecked
     * cast to T holds only if the prototype's type matches T.
     */
    private fun <T : BaseItem> rows(module: String, parser: BaseItem): List<T> = runBlocking {
        val response = API.newApiSource().get(UrlBuilder.getV3TrailingUrl("vendor", "all", module))
        // This expects a Success answer shaped as data.<module> holding an array. Any other answer
        // throws here instead of yielding an empty list.
        val records = JsonParser.parseString((response as ResponseWrapper.Success).body.string()).asJsonObject["data"].asJsonObject[module].asJsonArray
        @Suppress("UNCHECKED_CAST")
        records.map { parser.parser(BaseModule(it.asJsonObject["id"].asLong, module, it.toString()), null, null, null, false) as T }
    }

    /**
     * The ContextThemeWrapper gives the layout AppTheme outside any activity. The FrameLayout only
     * serves as the parent for the inflate extension.
     */
    private fun row(layout: Int) = FrameLayout(ContextThemeWrapper(context, R.style.AppTheme)).inflate(layout)

    @Test
    fun dealsShowTitleNeighbourhoodAndExpiry() {
        val deal = rows<DealsListItem>("dealsandoffers", DealsListItem()).first { it.id == 831L }
        assertEquals("20% off coffee", deal.deal_title)
        assertEquals("Cafe Mocha", deal.deal_location)
        val holder = DealsViewHolder(row(R.layout.deals_item))
        holder.map(deal)
        assertEquals("Cafe Mocha", holder.dealLocation.text)
        assertEquals(View.VISIBLE, holder.dealLocationLogo.visibility)
        assertTrue(holder.expire_date.text.isNotEmpty())
        // copy() with an empty location and a zero expiry exercises the fallbacks: the location
        // icon is hidden and the expiry text becomes empty.
        holder.map(deal.copy(deal_location = "", expire_date = 0))
        assertEquals(View.GONE, holder.dealLocationLogo.visibility)
        assertEquals("", holder.expire_date.text)
    }

    @Test
    fun documentsCarryTheStoredFile() {
        val doc = rows<DocumentItem>("admindocuments", DocumentItem()).single()
        assertEquals("Site rules for contractors", doc.desc)
        // Preview and download paths are kept as relative URLs from the record. Only the download
        // test below checks that the base URL is joined on.
        assertEquals("/api/v2/files/preview/9001", doc.previewUrl)
        assertEquals("safety-handbook.txt", doc.attachment.fileName)
        assertEquals("/api/v2/files/download/9001", doc.attachment.originalUrl)
        assertEquals("text/plain", doc.fileType)
    }

    @Test
    fun documentDownloadAsksForTheStoredFileWithTheSession() {
        val doc = rows<DocumentItem>("admindocuments", DocumentItem()).single()
        val view = row(R.layout.document_item)
        DocumentViewHolder(view).map(doc)
        view.findViewById<ImageView>(R.id.ivDownload)!!.performClick()
        // Robolectric's shadow DownloadManager records enqueued requests instead of downloading
        // anything.
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        // The id given to the request is not taken from the click, so ids 0 to 3 are probed.
        // single() fails if no request or more than one is found.
        val request = shadowOf((0L..3L).mapNotNull { downloads.getRequest(it) }.single())
        assertEquals(server.baseUrl() + "/api/v2/files/download/9001", request.uri.toString())
        // The header value only has to end with the stored token, so any scheme prefix in front of
        // it is not pinned.
        assertTrue(request.requestHeaders.any { it.first == "Authorization" && it.second.endsWith(KeyStoreHelper.getAuthToken()) })
    }

    @Test
    fun announcementShowsTitleAnnouncerDateAndPhoto() {
        val item = rows<AnnouncementsItem>("peopleannouncement", AnnouncementsItem()).single()
        assertEquals(9002L, item.photoId)
        val holder = AnnouncementsViewHolder(row(R.layout.announcement_item))
        holder.map(item)
        assertEquals("Fire drill on Friday", holder.announcementTitle.text)
        assertEquals("Alex Turner", holder.announcerName.text)
        assertEquals("AT", holder.announcerTag.text)
        assertTrue(holder.announcementDate.text.isNotEmpty())
        assertEquals(View.GONE, holder.newAnnouncement.visibility)
        assertEquals(0, holder.announcementImage.paddingLeft)
    }

    @Test
    fun neighboursCountActiveDealsAndShortenCoordinates() {
        // associateBy keys the rows by id, so a duplicate id would keep only the last row.
        val rows = rows<NeighboursItem>("neighbourhood", NeighboursItem()).associateBy { it.id }
        assertEquals("1", rows.getValue(821).neighbour_deals)
        assertEquals("0", rows.getValue(822).neighbour_deals)
        // The coordinates are compared as exact text, including the comma and space between them.
        assertEquals("12.97, 77.59", rows.getValue(821).neighbour_coordinates)
    }

    @Test
    fun facilityRowShowsLocationCapacityAndNumber() {
        val facility = rows<FacilityItem>("facility", FacilityItem()).single { it.id == 841L }
        val view = row(R.layout.facility_item)
        FacilityViewHolder(view).map(facility)
        assertEquals("Block A", view.findViewById<TextView>(R.id.location)!!.text)
        assertEquals("Capacity 8 people", view.findViewById<TextView>(R.id.capacity)!!.text)
        assertEquals("#841", view.findViewById<TextView>(R.id.facility_id)!!.text)
    }

    @Test
    fun bookingRowShowsFacilityLocationAttendeesAndState() {
        val booking = rows<FacilityBookingItem>("facilitybooking", FacilityBookingItem()).single()
        assertEquals("Meeting Room 3", booking.facility_name)
        assertEquals("Block A", booking.facility_location)
        assertEquals("4", booking.no_of_attendees)
        assertEquals("Confirmed", booking.booking_status)
        // The exact date text is not pinned here, only that it is not the "---" value.
        assertTrue(booking.booking_date != "---")
        // This binding has no assertions. It only requires map() not to throw on this record.
        FacilityBookingViewHolder(row(R.layout.facility_booking_item)).map(booking)
    }

    @Test
    fun contactAvatarShowsInitials() {
        val contact = rows<ContactItem>("contactdirectory", ContactItem()).single()
        val view = row(R.layout.contact_item)
        // The avatar is looked up once before binding. The same view is bound again below, so this
        // reference sees both results.
        val avatar = view.findViewById<TextView>(R.id.ivTopIcon)!!
        ContactViewHolder(view).map(contact)
        assertEquals("FD", avatar.text)
        assertEquals("555-0100", view.findViewById<TextView>(R.id.tvNumber)!!.text)
        // With an empty name, the avatar shows "UN" instead of initials.
        ContactViewHolder(view).map(contact.copy(name = ""))
        assertEquals("UN", avatar.text)
    }
}
