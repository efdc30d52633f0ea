package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The view model a page's actuals lists share (one store for all of them); they call only its factory. */
class InventoryVM : ViewModel() {
    class BaseFactory : ViewModelProvider.NewInstanceFactory()
}
