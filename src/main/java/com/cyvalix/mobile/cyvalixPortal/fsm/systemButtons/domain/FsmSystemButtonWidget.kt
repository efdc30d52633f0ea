/*
 * Adapts the generic SystemButtonWidget to FSM task buttons: it declares seven supported
 * identifiers, assigns each button a primary or secondary position, and sends clicks to
 * FsmSystemButtonUseCases tagged with the SUMMARY position type. The widget also passes itself to
 * those use cases as their ActionHandler, so their events come back through executeParentAction.
 * On TRANSITION_SUCCESS it may broadcast a list refresh, refreshes the home page and siblings,
 * updates cached summary data, and cancels the progress dialog.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.FsmSystemButtonConstants
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.usecase.FsmSystemButtonUseCases
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.FcModuleConstants
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_android.systemButton.domain.SystemButtonWidget
import com.cyvalix.mobile.fc_module_android.systemButton.ui.SystemButtonListener

class FsmSystemButtonWidget(
	private val contextFA: FragmentActivity,
	private val intent: Intent,
	private val observer: BaseLifecycleObserver,
	private val actionHandler: ActionHandler,
	private val cacheDataHandler: CacheDataHandler
) : SystemButtonWidget(contextFA, intent, observer, actionHandler, cacheDataHandler), ActionHandler {

	/**
	 * Created lazily on first use, and given this widget rather than the constructor's
	 * actionHandler, so that outcomes return to executeParentAction below.
	 */
	private val useCases: FsmSystemButtonUseCases by lazy {
		FsmSystemButtonUseCases(contextFA, intent, observer, this)
	}

	private val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(contextFA)

	override suspend fun getSupportedIdentifiers(): List<String> = listOf(
		FsmSystemButtonConstants.Identifiers.START_TRIP,
		FsmSystemButtonConstants.Identifiers.END_TRIP,
		FsmSystemButtonConstants.Identifiers.COMPLETE,
		FsmSystemButtonConstants.Identifiers.START_WORK,
		FsmSystemButtonConstants.Identifiers.PAUSE_WORK,
		FsmSystemButtonConstants.Identifiers.RESUME_WORK,
		FsmSystemButtonConstants.Identifiers.STOP_TIME_SHEET
	)

	/**
	 * Despite the name, the order is unchanged: each button is mutated in place. For example,
	 * [startWork, pause] comes back as startWork PRIMARY and pause SECONDARY.
	 */
	override suspend fun getSortedButtons(
		values: List<SystemButton>
	): List<SystemButton> {
		return values.map {
			if (it.identifier == FsmSystemButtonConstants.Identifiers.PAUSE_WORK) {
				it.position = FcModuleConstants.SystemButtonPosition.SECONDARY
			} else {
				it.position = FcModuleConstants.SystemButtonPosition.PRIMARY
			}
			it
		}
	}

	override fun getSystemBtnListener(): SystemButtonListener = object : SystemButtonListener {
		override fun executeAction(systemButton: SystemButton) {
			// Every click from this widget carries positionType "SUMMARY".
			useCases.onSystemButtonClick(systemButton, bundleOf(
				FsmSystemButtonConstants.ParamsConstants.ARG_POSITION_TYPE to FsmSystemButtonConstants.SystemButtonPositionTypes.SUMMARY.name
			))
		}
	}

	private fun refreshHomePage() {
		// The action is a literal, not a constant, so receivers must register for exactly this
		// string.
		LocalBroadcastManager.getInstance(contextFA).sendBroadcast(Intent("ARG_HOME_PAGE_REFRESH"))
	}

	override suspend fun filterIdentifiers() = true

	override suspend fun sortIdentifiers() = true

	override fun executeParentAction(event: String, params: Bundle) {
		// The qualified super selects the ActionHandler implementation before the success handling
		// runs.
		super<ActionHandler>.executeParentAction(event, params)
		if (event == FsmSystemButtonConstants.Actions.TRANSITION_SUCCESS) {
			val refreshList = params.getBoolean(FsmSystemButtonConstants.ParamsConstants.ARG_REFRESH_LIST, false)
			if (refreshList) {
				broadcastManager.sendBroadcast(Intent(FsmSystemButtonConstants.IntentActions.REFRESH_LIST))
			}
			refreshHomePage()
			actionHandler.refreshAllSibling()
			// The cache is updated only when the intent has extras; they are stored under
			// "SUMMARY_DATA" with an empty callback.
			intent.extras?.let { cacheDataHandler.updateData("SUMMARY_DATA", it) { } }
			// The dialog is cancelled only on the success branch of this method.
			progressDialog.cancel()
		}
	}
}
