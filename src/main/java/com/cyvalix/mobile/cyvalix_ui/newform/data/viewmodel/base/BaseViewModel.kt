package com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvalix.mobile.cyvalixCore.model.Error

/** A form view model; failed requests are posted to errorMessage for the screen to show. */
open class BaseViewModel : ViewModel() {
    val errorMessage = MutableLiveData<Error>()
}
