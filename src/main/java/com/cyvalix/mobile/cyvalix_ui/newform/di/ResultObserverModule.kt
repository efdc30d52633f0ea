package com.cyvalix.mobile.cyvalix_ui.newform.di

import android.app.Activity
import androidx.activity.ComponentActivity
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** A LifeCycleResultObserver on the activity's result registry for each screen that injects one. */
@Module
@InstallIn(ActivityComponent::class)
object ResultObserverModule {
    @Provides
    fun resultObserver(activity: Activity): LifeCycleResultObserver =
        LifeCycleResultObserver((activity as ComponentActivity).activityResultRegistry)
}
