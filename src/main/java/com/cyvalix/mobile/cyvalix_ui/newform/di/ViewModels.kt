/*
 * Hilt provides each form view model from the activity's own ViewModelProvider, so every widget,
 * sheet and screen in one activity that asks for a type gets the single instance held in that
 * activity's ViewModelStore, together with its state. Widgets that call ViewModelProvider(context)
 * directly for BaseFormViewModel reach that same stored instance. Each provider casts the injected
 * Activity to FragmentActivity, so it throws ClassCastException in any activity that is not one.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.di

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.BaseFormViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.AttachmentViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.CurrencyViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.FormSiteViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LineItemViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LookupViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.MultiCurrencyViewModel
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** The form's view models, one of each per activity, for the widgets' entry points. */
@Module
@InstallIn(ActivityComponent::class)
object ViewModels {
    /**
     * Only the first request in an activity creates the instance; later ones, here or from
     * widgets, get the stored one.
     */
    @Provides
    fun formViewModel(activity: Activity): BaseFormViewModel =
        ViewModelProvider(activity as FragmentActivity)[BaseFormViewModel::class.java]

    /**
     * The factory is used only when the store has no LookupViewModel yet; once one exists, every
     * request returns it whatever factory was passed.
     */
    @Provides
    fun lookupViewModel(activity: Activity): LookupViewModel =
        ViewModelProvider(activity as FragmentActivity, LookupViewModel.LookupVMFactory())[LookupViewModel::class.java]

    @Provides
    fun siteViewModel(activity: Activity): FormSiteViewModel =
        ViewModelProvider(activity as FragmentActivity)[FormSiteViewModel::class.java]

    @Provides
    fun attachmentViewModel(activity: Activity): AttachmentViewModel =
        ViewModelProvider(activity as FragmentActivity)[AttachmentViewModel::class.java]

    @Provides
    fun lineItemViewModel(activity: Activity): LineItemViewModel =
        ViewModelProvider(activity as FragmentActivity)[LineItemViewModel::class.java]

    @Provides
    fun currencyViewModel(activity: Activity): CurrencyViewModel =
        ViewModelProvider(activity as FragmentActivity)[CurrencyViewModel::class.java]

    @Provides
    fun multiCurrencyViewModel(activity: Activity): MultiCurrencyViewModel =
        ViewModelProvider(activity as FragmentActivity)[MultiCurrencyViewModel::class.java]
}
