/*
 * Dagger members injector that fills WOOverViewFragment with a lifecycle observer and a
 * ModuleListViewModel, each taken from its own provider. injectMembers first sets the observer
 * through BaseSummaryFragment_MembersInjector and then sets the view model through the static
 * injectMultiAssetListViewModel.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments;

import com.cyvalix.mobile.cyvalixPortal.summary.base.BaseSummaryFragment_MembersInjector;
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel;
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WOOverViewFragment_MembersInjector implements MembersInjector<WOOverViewFragment> {
  private final Provider<BaseLifecycleObserver> observerProvider;

  private final Provider<ModuleListViewModel> multiAssetListViewModelProvider;

  public WOOverViewFragment_MembersInjector(Provider<BaseLifecycleObserver> observerProvider,
      Provider<ModuleListViewModel> multiAssetListViewModelProvider) {
    this.observerProvider = observerProvider;
    this.multiAssetListViewModelProvider = multiAssetListViewModelProvider;
  }

  public static MembersInjector<WOOverViewFragment> create(
      Provider<BaseLifecycleObserver> observerProvider,
      Provider<ModuleListViewModel> multiAssetListViewModelProvider) {
    return new WOOverViewFragment_MembersInjector(observerProvider, multiAssetListViewModelProvider);
  }

  @Override
  public void injectMembers(WOOverViewFragment instance) {
    // The observer goes through BaseSummaryFragment_MembersInjector's static method rather than a
    // method here, so this class only assigns the view model itself.
    BaseSummaryFragment_MembersInjector.injectObserver(instance, observerProvider.get());
    injectMultiAssetListViewModel(instance, multiAssetListViewModelProvider.get());
  }

  public static void injectMultiAssetListViewModel(WOOverViewFragment instance,
      ModuleListViewModel multiAssetListViewModel) {
    // Direct field assignment, so multiAssetListViewModel must not be private in
    // WOOverViewFragment.
    instance.multiAssetListViewModel = multiAssetListViewModel;
  }
}
