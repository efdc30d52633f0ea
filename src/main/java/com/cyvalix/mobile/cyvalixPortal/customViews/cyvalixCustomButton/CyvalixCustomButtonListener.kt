package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomButton

import com.cyvalix.mobile.cyvalixCore.model.CustomButton

/** What a tapped custom button asks for, by its kind. */
interface CyvalixCustomButtonListener {
    /** Fill the button's form, then run the button with it. */
    fun updateRecord(customButton: CustomButton)

    /** Open the button's create form. */
    fun createRecord(customButton: CustomButton)

    /** Run the button on the record at once. */
    fun updateAction(id: Long)

    /** Follow the button's configured navigation. */
    fun configAction(customButton: CustomButton)
}
