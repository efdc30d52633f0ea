package com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/**
 * A screen showing the summary page of the record in its "NAVIGATOR" extra; "ARG_EXTRAS" (e.g.
 * the tab to open) goes on to the page. The page reports itself to analytics.
 */
abstract class PageHostActivity : BaseActivity() {

    abstract fun pageFragment(navigator: Navigator): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page_host)
        if (savedInstanceState == null) {
            val page = pageFragment(intent.getParcelableExtra("NAVIGATOR") ?: Navigator())
            intent.getBundleExtra("ARG_EXTRAS")?.let { extras -> page.arguments = Bundle().apply { putBundle("ARG_EXTRAS", extras) } }
            supportFragmentManager.beginTransaction().replace(R.id.page_container, page).commit()
        }
    }

    /** A screen a page widget started through this activity (e.g. FsmInventoryUtil's create form) reports to the page's widgets. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (supportFragmentManager.findFragmentById(R.id.page_container) as? CustomModuleFrag)?.observer?.dispatchActivityResult(data, requestCode, resultCode)
    }

    override fun updateAnalyticsTracker() {}
}
