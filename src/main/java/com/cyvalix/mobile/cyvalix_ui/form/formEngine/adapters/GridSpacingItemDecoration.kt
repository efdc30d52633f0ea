package com.cyvalix.mobile.cyvalix_ui.form.formEngine.adapters

/** The grid spacing that the summary screens use, under the name the neighbourhood card imports. */
typealias GridSpacingItemDecoration = com.cyvalix.mobile.cyvalixPortal.customViews.adapters.GridSpacingItemDecoration
