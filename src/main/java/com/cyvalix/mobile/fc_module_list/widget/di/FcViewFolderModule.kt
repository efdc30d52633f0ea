/*
 * Hilt bindings in the singleton component that hand out the two databases through their own
 * getInstance, using the application context. The providers are not scoped, so each injection
 * calls getInstance, whose cache supplies the instance.
 */
package com.cyvalix.mobile.fc_module_list.widget.di

import android.content.Context
import com.cyvalix.mobile.fc_module_list.db.FcViewFolderDb
import com.cyvalix.mobile.fc_offline_support_android.db.OfflineSupportDataBase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object FcViewFolderModule {
    @Provides
    fun provideFcViewFolderDb(@ApplicationContext context: Context): FcViewFolderDb = FcViewFolderDb.getInstance(context)

    @Provides
    fun provideOfflineSupportDb(@ApplicationContext context: Context): OfflineSupportDataBase =
        OfflineSupportDataBase.getInstance(context)
}
