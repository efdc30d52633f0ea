/*
 * Checks how StateFlowView lays out a list of states: the first state goes on the main button, the
 * rest become buttons in a panel that the more control opens and closes, and the whole view hides
 * when the list is empty. A listener records each state passed to executeTransition, so a test can
 * compare its taps with the states list. JUnit builds a new instance for each test, so each test
 * gets its own view and its own empty tapped list.
 */
package com.cyvalix.mobile.cyvalixPortal.stateflow

import android.view.View
import android.widget.Button
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.data.model.StateFlowState
import com.cyvalix.mobile.cyvalixPortal.stateflow.ui.StateFlowListener
import com.cyvalix.mobile.cyvalixPortal.stateflow.ui.StateFlowView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StateFlowViewTest {
    /**
     * States in the order their buttons were tapped; the first test expects the first state and
     * then the third.
     */
    private val tapped = mutableListOf<StateFlowState>()
    /**
     * The view is built with the application context wrapped in AppTheme, so it is inflated under
     * the app's theme.
     */
    private val view = StateFlowView(object : StateFlowListener {
        override fun executeTransition(state: StateFlowState) { tapped.add(state) }
    }, ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme))

    /**
     * The third state has a null id and is still expected both as a button and in the tapped list.
     */
    private val states = listOf(StateFlowState(11, "Assign"), StateFlowState(12, "Resolve"), StateFlowState(null, "Close"))

    @Test
    fun firstStateOnTheMainButtonRestInTheMorePanel() {
        view.updateStates(states)
        assertEquals(View.VISIBLE, view.stateFlowParentView.visibility)
        assertEquals("Assign", view.cyvalixActionButton.text)
        val extra = (0 until view.cyvalixExtraBtnLayout.childCount).map { view.cyvalixExtraBtnLayout.getChildAt(it) as Button }
        assertEquals(listOf("Resolve", "Close"), extra.map { it.text.toString() })

        view.cyvalixActionButton.performClick()
        extra[1].performClick()
        assertEquals(listOf(states[0], states[2]), tapped)
        // After both taps, stateTransitionId is expected to read -1.
        assertEquals(-1L, view.stateTransitionId)
    }

    @Test
    fun moreTogglesThePanelAndOneStateHasNoMore() {
        view.updateStates(states)
        assertEquals(View.GONE, view.cyvalixExtraBtnLayout.visibility)
        view.cyvalixMoreActionButton.performClick()
        assertEquals(View.VISIBLE, view.cyvalixExtraBtnLayout.visibility)
        // Tapping the more layout, not only its button, collapses the panel again.
        view.cyvalixMoreButtonLayout.performClick()
        assertEquals(View.GONE, view.cyvalixExtraBtnLayout.visibility)

        // The same view is reused with one state: the more layout hides and the earlier extra
        // buttons are gone, so updateStates rebuilds the panel rather than adding to it.
        view.updateStates(states.take(1))
        assertEquals(View.GONE, view.cyvalixMoreButtonLayout.visibility)
        assertEquals(0, view.cyvalixExtraBtnLayout.childCount)
    }

    @Test
    fun noStatesHidesTheView() {
        view.updateStates(states)
        // An empty list after a full one hides the whole view, not just its buttons.
        view.updateStates(emptyList())
        assertEquals(View.GONE, view.stateFlowParentView.visibility)
    }
}
