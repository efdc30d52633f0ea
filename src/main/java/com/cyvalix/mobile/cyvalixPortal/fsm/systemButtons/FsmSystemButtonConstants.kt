/*
 * Holds the shared strings and enums for FSM system buttons: button identifiers, bundle and
 * payload keys, parent action event names, a broadcast action, and enumerated states and error
 * codes. These values are compared with plain string equality, so renaming one breaks every match
 * that uses it.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons

object FsmSystemButtonConstants {

	/**
	 * The widget passes SUMMARY.name as a String under ARG_POSITION_TYPE, so the enum name itself
	 * is the value sent.
	 */
	enum class SystemButtonPositionTypes {
		LIST, SUMMARY;
	}

	object Identifiers {

		/**
		 * These are matched against SystemButton.identifier, and PAUSE_WORK is the one identifier
		 * given a secondary position.
		 */
		const val START_TRIP = "startTrip"
		const val END_TRIP = "endTrip"
		const val COMPLETE = "complete"

		const val START_WORK = "startWork"
		const val PAUSE_WORK = "pause"
		const val RESUME_WORK = "resume"
		const val STOP_TIME_SHEET = "stopTimeSheet"
	}

	object PayloadParams {
		const val TRANSITION_TO_STATE = "transitionToState"
		const val REMARKS = "remarks"
		const val VALIDATE = "validate"
		const val COMPLETE_APPOINTMENT = "completeAppointment"
		const val RECORD_IDS = "recordIds"
		const val SKIP_REMARK_VALIDATION = "skipRemarksValidation"
		const val ERROR_CODE = "errorCode"
		const val ERROR_MESSAGE = "errorMessage"
		const val ERROR_RELATED_DATA = "errorRelatedData"
	}

	object Actions {
		const val TRANSITION_FAILURE = "TRANSITION_FAILURE"
		/**
		 * Receiving this event makes FsmSystemButtonWidget refresh broadcasts, siblings and cached
		 * data.
		 */
		const val TRANSITION_SUCCESS = "TRANSITION_SUCCESS"
	}

	object IntentActions {
		const val REFRESH_LIST = "REFRESH_TASK_LIST"
	}

	object ParamsConstants {
		const val ARG_MODULE_NAME = "moduleName"
		const val ARG_POSITION_TYPE = "positionType"
		const val ARG_RECORD_ID = "recordId"
		/**
		 * Read with a default of false, so the list refresh happens only when this key is
		 * explicitly true.
		 */
		const val ARG_REFRESH_LIST = "refreshList"
	}

	/**
	 * value holds the payload string, which differs from the enum name, for example COMPLETED maps
	 * to "completed".
	 */
	enum class TransitionToState(val value: String) {
		ON_HOLD("onHold"),
		COMPLETED("completed")
	}

	enum class ErrorCode {
		TIMESHEET_ALREADY_RUNNING,
		TASK_COMPLETE_APPOINTMENT,
		TRIP_CANNOT_BE_STARTED,
		ASSOCIATED_TASKS_IN_TIME_SHEET,
		OVERTIME_REMARKS;
	}

	enum class ErrorSeverity {
		WARNING,
		ERROR
	}
}
