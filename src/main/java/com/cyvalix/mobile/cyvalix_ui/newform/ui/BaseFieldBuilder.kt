package com.cyvalix.mobile.cyvalix_ui.newform.ui

import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.model.FormSection
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver

/**
 * A screen's own field widgets: the form asks it first for each field; null leaves the field to
 * the form's widgets.
 */
abstract class BaseFieldBuilder {
    abstract fun getWidget(
        context: FragmentActivity,
        formField: FormField,
        observer: LifeCycleResultObserver,
        ruleFields: List<Long>,
        section: FormSection
    ): BaseFieldWidget?
}
