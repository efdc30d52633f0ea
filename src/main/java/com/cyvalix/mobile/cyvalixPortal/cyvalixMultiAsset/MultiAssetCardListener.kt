package com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset

/** The screen of a CyvalixMultiAssetView: adds an asset to the record, or opens the full list. */
interface MultiAssetCardListener {
    fun addSpaceAsset()
    fun viewMore()
}
