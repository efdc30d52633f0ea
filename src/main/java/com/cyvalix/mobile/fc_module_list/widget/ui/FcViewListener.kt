package com.cyvalix.mobile.fc_module_list.widget.ui

import com.cyvalix.mobile.fc_module_list.db.entities.FcView

/** Told which view of the module the user picked (dismiss: the picker closed with it). */
interface FcViewListener {
    fun onViewSelected(view: FcView, dismiss: Boolean)
}
