/*
 * Dagger members injector that fills the activity's observer field. create wraps a provider, and
 * injectMembers calls get on that provider each time it runs. It hands the result to the static
 * injectObserver, which can also be called directly with an observer.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.activities;

import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem;
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsandinformationSummaryActivity_MembersInjector<T extends BaseItem> implements MembersInjector<NewsandinformationSummaryActivity<T>> {
  private final Provider<BaseLifecycleObserver> observerProvider;

  public NewsandinformationSummaryActivity_MembersInjector(
      Provider<BaseLifecycleObserver> observerProvider) {
    this.observerProvider = observerProvider;
  }

  public static <T extends BaseItem> MembersInjector<NewsandinformationSummaryActivity<T>> create(
      Provider<BaseLifecycleObserver> observerProvider) {
    return new NewsandinformationSummaryActivity_MembersInjector<T>(observerProvider);
  }

  @Override
  public void injectMembers(NewsandinformationSummaryActivity<T> instance) {
    injectObserver(instance, observerProvider.get());
  }

  public static <T extends BaseItem> void injectObserver(NewsandinformationSummaryActivity<T> instance,
      BaseLifecycleObserver observer) {
    // Direct field assignment, so observer must not be private in
    // NewsandinformationSummaryActivity.
    instance.observer = observer;
  }
}
