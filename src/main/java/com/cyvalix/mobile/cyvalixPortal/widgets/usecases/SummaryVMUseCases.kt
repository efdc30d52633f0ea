package com.cyvalix.mobile.cyvalixPortal.widgets.usecases

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cyvalix.mobile.cyvalixPortal.widgets.data.viewmodel.baseViewModel.BaseSummaryVM
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import javax.inject.Inject

/** The summary view models of a screen, kept in the screen's store: one online, one offline. */
class SummaryVMUseCases @Inject constructor(private val activity: Activity) {

    fun getBaseSummaryVM(isOffline: Boolean): BaseSummaryVM =
        ViewModelProvider(activity as ViewModelStoreOwner, BaseSummaryVM.Factory(isOffline))["BaseSummaryVM.$isOffline", BaseSummaryVM::class.java]

    /** For widgets and views that Hilt does not inject. */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface SummaryVMEntryPoint {
        fun summaryVMUseCases(): SummaryVMUseCases
    }
}
