/*
 * Base for screen widgets hosted in a FragmentActivity. At construction each widget builds two
 * non-cancelable dialogs with transparent windows: a progress dialog and an error dialog whose
 * message and action label are set by showError. initialize marks the widget ready and registers
 * it with the shared lifecycle observer under its generated view id. Lifecycle, visibility and
 * action hooks default to no-ops for subclasses to override, while getComposeView and refresh must
 * be supplied. clearData clears the widget's own ViewModelStore.
 */
package com.cyvalix.mobile.fc_base.fcWidget

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_dsm_android.R
import com.google.android.material.snackbar.Snackbar

/***
 * This class is base for any widget to be used.
 * Every new widget to be complies with this class
 */
abstract class FcWidget<T : BaseWidgetData> constructor(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler? = null,
    private val cacheDataHandler: CacheDataHandler? = null
) {

    /**
     * Created on first access, so a clearData call before any use builds an empty store and clears
     * it.
     */
    protected val viewModelStore: ViewModelStore by lazy { ViewModelStore() }

    var isInitialized = false
    /**
     * Each instance gets a distinct id from View.generateViewId; initialize uses it as the key
     * when registering with the observer.
     */
    val localWidgetId = View.generateViewId()
    /**
     * Built here rather than in init because Kotlin runs property initializers and init blocks in
     * declaration order, and the init block below needs both dialogs to exist already.
     */
    val progressDialog = Dialog(contextFA)

    private val errorDialog = Dialog(contextFA)
    /**
     * Stays null until the init block looks up the message view in the error layout.
     */
    var errorTv: TextView? = null
    private var errorActionTv: TextView? = null
    var tag: String? = null


    open fun getView(): View? = null

    val customView: View?
        get() = getView()


    //To bind any data to set it inside view, That data pass can be modified in function to obey a contract based approach.
    open fun initialize(widgetModifier: WidgetModifier) {
        isInitialized = true
        // Subclasses that override initialize must call super so the widget is flagged and
        // registered, as DashboardChartWidget does.
        observer.setWidget(localWidgetId, this)
    }

    open fun disable( ) {}

    open fun hide( ) {}

    open fun enable( ){}

    open fun show( ) {}

    open fun setVisibleWidgets( idList: List<String>) {}

    open fun clearData( )   = viewModelStore.clear()

    open fun onStart( ) {}

    open fun onResume( ) {}

    open fun onPause( ) {}

    open fun onStop( ) {}

    open fun onDestroy( ) {}

    open fun onLowMemory( ) {}

    open fun showProgress() {}

    open fun hideProgress() {}

    fun showSnackBar(message: String, duration: Int = Snackbar.LENGTH_SHORT) {
        // The !! throws a NullPointerException if the activity has no content root yet, so call
        // this only after the activity has set its content.
        Snackbar.make(contextFA.findViewById<View>(android.R.id.content)!!, message, duration).show()
    }

    /**
     * The default label is read from resources on each call; the dialog cannot be cancelled, so
     * the action view's click listener is the way this code closes it.
     */
    fun showError(message: String, actionName : String = contextFA.getString(com.cyvalix.mobile.fc_base.R.string.ok)) {
        errorTv?.text = message
        errorActionTv?.text = actionName
        errorActionTv?.setOnClickListener {
            errorDialog.dismiss()
        }
        errorDialog.show()
    }

    open  fun executeAction(params: Bundle ) {}

    open fun executeActionWithCallBack(params: Bundle, function: (Bundle)->(Unit)){}

    open fun getFloatingButton( ): FloatingActionButtonData? = null

    @Composable
    abstract fun getComposeView(): ComposeView

    abstract fun refresh()


    init {
        // One transparent drawable is shared by both dialog windows so only the inflated layouts
        // show.
        val fcTransParentController = ColorDrawable(
            contextFA.resources.getColor(
                R.color.transparent,
                null
            )
        )

        val progressLayout = contextFA.layoutInflater.inflate(R.layout.progress_layout, null)

        progressDialog.setContentView(progressLayout)
        progressDialog.setCancelable(false)
        progressDialog.window?.setBackgroundDrawable(fcTransParentController)
        // Builds the dialog ahead of time so the first show has less setup to do.
        progressDialog.create()



        // Inflated without a parent; the two lookups below keep references so showError can refill
        // them on every call.
        val errorLayout = contextFA.layoutInflater.inflate(com.cyvalix.mobile.fc_base.R.layout.error_layout, null)

        errorTv = errorLayout.findViewById(com.cyvalix.mobile.fc_base.R.id.error_Tv)
        errorActionTv = errorLayout.findViewById(com.cyvalix.mobile.fc_base.R.id.action_tv)

        errorDialog.setContentView(errorLayout)

        errorDialog.setCancelable(false)
        errorDialog.window?.setBackgroundDrawable(fcTransParentController)
        errorDialog.create()
    }


}
