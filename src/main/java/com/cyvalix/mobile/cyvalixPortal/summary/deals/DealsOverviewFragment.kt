/*
 * Shows the summary of one deals-and-offers record: each successful summary response from the
 * shared view model fills the summary view, a read-only attachment list and a map marker.
 * onCreateView inflates the binding and keeps its three custom views. onViewCreated then restores
 * MapView state, requests the map and attaches the main observer. Once the map is ready,
 * onMapReady adds a second observer on the same summaryData that places the marker. Attachments
 * are picked with AttachmentPickerUtil after a camera permission check, uploaded as a multipart
 * form, and the list is then fetched again. Every fragment lifecycle callback is forwarded to
 * mapView, so mapView must be assigned in onViewCreated before any of them touches it.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.deals

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.AttachmentPickerUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixSummaryDealsView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments.CyvalixAttachmentView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentsAttachmentListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixStateFlow.CyvalixStateflowView
import com.cyvalix.mobile.cyvalixPortal.databinding.DealsSummaryBinding
import com.cyvalix.mobile.cyvalixPortal.summary.base.BaseSummaryFragment
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getStringElement
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The Hilt-generated base Hilt_DealsOverviewFragment is extended directly, with
 * BaseSummaryFragment named in the annotation as its superclass.
 */
@AndroidEntryPoint(BaseSummaryFragment::class)
class DealsOverviewFragment : Hilt_DealsOverviewFragment(), OnMapReadyCallback,
    CyvalixCommentsAttachmentListener {
    /**
     * Assigned from the binding in onCreateView; reading this or the other two views before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fsdView: CyvalixSummaryDealsView
    lateinit var fdaView: CyvalixAttachmentView
    lateinit var fdcView: CyvalixCommentView
    /**
     * Holds the most recently parsed summary; both observers overwrite it on every Success.
     */
    internal lateinit var responseObject: JsonElement
    /**
     * Stays -1 until the first successful summary sets it from the "id" field.
     */
    override var id: Long = -1
    var notesName: String = "dealsandoffersnotes"
    /**
     * Sent as the module when fetching attachments and as the "module" form part when uploading
     * one.
     */
    val attachmentName: String = "dealsandoffersattachments"
    /**
     * The value comes from data's module name. A value set here is not read.
     */
    override var parentModuleName: String = ""
        get() = data.moduleName

    var currentPhotoPath: String = ""
    /**
     * Record id used by the attachment fetch and upload; it is empty until the first successful
     * summary.
     */
    var idText: String = ""
    private lateinit var dealsSummaryBinding: DealsSummaryBinding
    /**
     * This fragment supplies no approval card and no stateflow view.
     */
    override val approvalView: CyvalixApprovalCardView?
        get() = null
    override val stateflowView: CyvalixStateflowView?
        get() = null
    override var siteId:Long = -1

    /**
     * The result arrives through the summaryData observers, which refill the fields and fetch
     * attachments again.
     */
    override fun refresh() {
        summaryViewModel.getSummary()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    fun getLayout():Int {
        return R.layout.deals_summary
    }

    // Inflate the layout for this fragment
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        dealsSummaryBinding = DataBindingUtil.inflate(
            inflater, getLayout(), container,
            false
        )

        fsdView = dealsSummaryBinding.fsdv
        fdaView = dealsSummaryBinding.fdav
        fdcView = dealsSummaryBinding.fdcv
        return dealsSummaryBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // State that onSaveInstanceState stored under MAPVIEW_BUNDLE_KEY; on a first creation this
        // stays null and the MapView starts fresh.
        var mapViewBundle: Bundle? = null
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY)
        }
        mapView = view.findViewById<MapView>(R.id.mapView)!!
        mapView.onCreate(mapViewBundle)
        // onMapReady is called back later, and only then is the marker observer registered.
        mapView.getMapAsync(this)

        updateAnalyticsTracker()
        attachObservers()
    }

    private fun attachObservers() {
        // Looked up in the hosting activity, not in this fragment's view, and passed on to
        // bindSummaryTitle.
        val title = requireActivity().findViewById<TextView>(R.id.fsdvTitle)

        // The view lifecycle owner is used, so updates stop when this fragment's view is
        // destroyed.
        summaryViewModel.summaryData.observe(viewLifecycleOwner, Observer { response ->
            when (response) {
                is ResponseWrapper.Success -> {
                    // The body is asserted non-null, so a Success with a null body throws.
                    responseObject = JsonParser.parseString(response.body!!.response)
                    Log.i(TAG, "onCreate: before id  ${responseObject}")
                    id = getLong(responseObject, "id")
                    idText = get(responseObject, "id").toString()
                    fsdView.setId("#" + get(responseObject, "id").toString())



                    // Runs in a coroutine on the fragment's lifecycleScope, so the remaining
                    // fields are filled without waiting for the title.
                    lifecycleScope.launch{
                        bindSummaryTitle(title, this@DealsOverviewFragment)
                    }
                    fsdView.setDealer(getString(responseObject, "dealer"))
                    // Both the created time and the expiry use this formatter and the organisation
                    // time zone set below.
                    var sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())

                    var orgTimeZone =
                        CyvalixUtil.getInstance().getPreference().getOrgTimeZone()
                            ?: ""
                    // An empty or unrecognised ID makes TimeZone.getTimeZone return GMT.
                    var timeZone = TimeZone.getTimeZone(orgTimeZone)
                    sdf.timeZone = timeZone
                    val resultdate =
                        Date(getLong(responseObject, "sysCreatedTime"))
                    fsdView.setTime(sdf.format(resultdate))
                    // The expiry text is set only when expiryDate is positive.
                    if(getLong(responseObject, "expiryDate") >0){
                        fsdView.setExpiry("Expires on "+ sdf.format(Date(getLong(responseObject, "expiryDate"))))
                    }
                    val today = Date()
                    // Example: with expiryDate 1000, which is in 1 until now, the deal shows
                    // Inactive; with an expiryDate later than now, it shows Active.
                    val pickerTime = Date(getLong(responseObject, "expiryDate"))
                    // A deal with no expiryDate (0 or less) stays active.
                    if (pickerTime!!.time in 1 until today.time) fsdView.setActive("Inactive")
                    else fsdView.setActive("Active")


                    // Example: a lat of 12.9715987 is shown as 12.97159, and a missing value falls
                    // back to nine dashes, trimmed to eight.
                    val location = getStringElement(responseObject, "neighbourhood")
                    // Coordinates are shortened to at most 8 characters for display
                    var latitude = getSubModuleValue(location, "location", "lat", "---------" ).take(8)
                    var longitude = getSubModuleValue(location, "location", "lng", "---------" ).take(8)
                    fsdView.setLocationLat(latitude+ ",\n"+longitude)

                    // The creator's name becomes the icon, and the tag then reuses whatever
                    // nameIcon holds.
                    fsdView.setNameIcon(getSubModuleValue(responseObject, "sysCreatedBy","name"))
                    fsdView.setNameTag(fsdView.nameIcon)

                    fsdView.setPrimaryField(getString(responseObject, "title"))
                    fsdView.setPrimaryDescField(getString(responseObject, "description"))

                    // Comments are hidden and attachments cannot be added from the view; this
                    // fragment is set as the listener, so showFileChooser calls land here.
                    fdcView.visibility = View.GONE
                    fdaView.setShowAddAttachment(false)
                    fdaView.setListener(this)
                    // The attachment fetch runs in its own coroutine, so hideLoading and
                    // getCustomButtons run without waiting for it.
                    getAttachments()

                    fsdView.hideLoading()
                    getCustomButtons()

                }
                is ResponseWrapper.Error -> {
                    // Other states, such as Loading, are ignored by this observer.
                    showAlertDialog(getString(R.string.no_access_summary))
                }

                else -> {

                }
            }
        })
    }




    override fun showFileChooser() {
        // The chooser opens at once only when the permission is already held; otherwise
        // onRequestPermissionsResult opens it after the request.
        if (checkAndRequestPermission(Manifest.permission.CAMERA)) showFileChooserAfterCheck()
    }

    fun showFileChooserAfterCheck() {
        // The builder is stored so that onActivityResult can read the picked file through it.
        attachmentPickerUtil = AttachmentPickerUtil.with(this)
        attachmentPickerUtil.showAttachmentChooser()
    }



    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The chooser opens when handlePermissionResult returns true and CAMERA is among the
        // requested permissions.
        if (handlePermissionResult(requestCode, permissions, grantResults)) {
            for (permission in permissions) {
                if (permission == Manifest.permission.CAMERA) {
                    showFileChooserAfterCheck()
                }
            }
        }
    }

    private fun getAttachments() {
        lifecycleScope.launch {
            fdaView.showProgress()
            // Sends idText and parentModuleName, which comes from data.moduleName; it is called
            // only after a successful summary has set idText.
            when (val result = summaryViewModel.getAttachments(attachmentName,idText, parentModuleName)) {
                is ResponseWrapper.Success -> {
                    // The body stream is read once here; a Success with a null body throws.
                    val obj = JsonParser.parseString(result.body!!.string()).asJsonObject
                    Log.i(TAG, "getAttachments: " + obj)
                    // Gson returns null when the key is absent; in that case the list is left as
                    // it was, but progress is still hidden.
                    val array: JsonArray? = obj.getAsJsonArray("attachments")
                    val myModelArray: ArrayList<JsonParser> = arrayListOf()
                    if (array != null && array.isJsonArray) {
                        fdaView.updateAttachments(array)

                    }
                    fdaView.hideProgress()
                }
                    is ResponseWrapper.Error-> {
                    fdaView.hideProgress()
                }
                else -> {}
            }
        }

    }


    /**
     * Set in showFileChooserAfterCheck or lazily in onActivityResult, which checks isInitialized
     * before using it.
     */
    private lateinit var attachmentPickerUtil: AttachmentPickerUtil.Builder

    companion object {
        const val KEY_NAVIGATOR = "NAVIGATOR"

        @JvmStatic
        fun newInstance() =
            DealsOverviewFragment()

        private const val TAG = "SummaryActivity"

        private const val MAPVIEW_BUNDLE_KEY = "MapViewBundleKey"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with other request codes are left to super.
        if (requestCode == AttachmentPickerUtil.REQUEST_CODE) {
            // The picker can return to an instance where the builder was never set, so one is
            // built before the result is read.
            if (!::attachmentPickerUtil.isInitialized) attachmentPickerUtil = AttachmentPickerUtil.with(this)
            // A null result, such as a cancelled pick, uploads nothing.
            attachmentPickerUtil.getAttachmentResult(data)?.let {
                lifecycleScope.launch {
                    fdaView.showProgress()
                    val attachmentFile: File = it.attachmentFile
                    // An unparseable content type gives a null media type.
                    val reqFile: RequestBody = RequestBody.create(it.contentType.toMediaTypeOrNull(), attachmentFile)
                    // A form with four parts: module, record id, parent module and the file under
                    // "attachment".
                    val requestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("module", attachmentName)
                        .addFormDataPart("recordId", idText)
                        .addFormDataPart("parentModuleName", parentModuleName)
                        .addFormDataPart("attachment", it.fileName, reqFile)
                        .build()

                    when (val result =
                        summaryViewModel.postAttachments(requestBody)) {
                        is ResponseWrapper.Success -> {
                            // Fetching the list again also hides the progress shown above.
                            getAttachments()
                        }
                        is ResponseWrapper.Loading -> {
                            // Progress stays visible in this case.
                            Toast.makeText(requireContext(),getString(R.string.loading),Toast.LENGTH_SHORT).show()
                        }
                        is ResponseWrapper.Error -> {
                            fdaView.hideProgress()
                            Toast.makeText(requireContext(),getString(R.string.file_upload_error),Toast.LENGTH_SHORT).show()
                        }
                        else -> {}
                    }

                }
                return
            }
        }


    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // An existing bundle is reused; otherwise a new one is put into outState first, so the
        // MapView writes into a bundle that is already saved, and the !! below holds.
        var mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY)
        if (mapViewBundle == null) {
            mapViewBundle = outState?.let { Bundle() }?.also {
                outState.putBundle(MAPVIEW_BUNDLE_KEY, it)
            }
        }
        mapView.onSaveInstanceState(mapViewBundle!!)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Observed with the fragment as owner, not the view owner; every Success parses the body
        // again and adds one more marker.
        summaryViewModel.summaryData.observe(this, Observer { response ->
            when (response) {
                is ResponseWrapper.Success -> {
                    responseObject = JsonParser.parseString(response.body!!.response)
                    val location = getStringElement(responseObject, "neighbourhood")
                    // Without a "location" object no marker is added and the camera stays where it
                    // is.
                    if(contains(location, "location")) {
                        val latLng = mutableListOf<Double>()
                        // The default "0000000" parses to 0.0, and a value that is not numeric
                        // throws NumberFormatException.
                        latLng.add(
                            getSubModuleValue(
                                location,
                                "location",
                                "lat",
                                "0000000"
                            ).toDouble()
                        )
                        latLng.add(
                            getSubModuleValue(
                                location,
                                "location",
                                "lng",
                                "0000000"
                            ).toDouble()
                        )
                        googleMap.addMarker(
                            MarkerOptions().position(LatLng(latLng[0], latLng[1])).title("Marker")
                        )
                        // Moves the camera to the marker at zoom level 12.
                        googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    latLng[0],
                                    latLng[1]
                                ), 12F
                            )
                        )
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * Assigned in onViewCreated; the forwarding callbacks below rely on that having happened.
     */
    private lateinit var mapView: MapView

    /**
     * MapView has no lifecycle of its own, so each callback is forwarded. Start, resume and
     * low-memory are forwarded after super, and pause and destroy before it.
     */
    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }


    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }



    override fun updateAnalyticsTracker() {
        // Reports this screen under the name "deals.Summary".
        trackerUtil.postScreenName("deals.Summary")
    }

}
