package com.cyvalix.mobile.fc_module_list.widget.di

import android.content.Context
import com.cyvalix.mobile.fc_module_list.db.FcViewFolderDb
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
}
