/*
 * Checks the question dialogs: which buttons and texts each one shows and what answer or text it
 * gives back. It also covers the reminder that suppresses repeats, the learn more callback and
 * guide, and the export description choice with its preference.
 */
package com.fenvolia.taskerm.dialog

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_NEUTRAL
import android.app.AlertDialog.BUTTON_POSITIVE
import android.widget.AutoCompleteTextView
import com.fenvolia.taskerm.activity
import com.fenvolia.taskerm.answer
import com.fenvolia.taskerm.click
import com.fenvolia.taskerm.nextDialog
import com.fenvolia.taskerm.result
import com.fenvolia.taskerm.texts
import com.fenvolia.taskerm.util.TextGetterString
import com.fenvolia.taskerm.view
import net.dinglisch.android.taskerm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class QuestionDialogsTest {
    private val a = activity()

    @Test
    fun questionsShowTheirButtonsAndGiveTheAnswerAndText() {
        val yesNo = dialogYesNo(a, "Title", "Text").test()
        val d = nextDialog()
        assertEquals(setOf("Title", "Text", "Yes", "No"), d.texts().toSet())
        d.click(BUTTON_NEGATIVE)
        assertTrue(yesNo.result().isNegative)

        // showInput adds an autocomplete box filled with the initial text and offering the
        // suggestions.
        val input = dialogOkCancel(a, "T", "pre", showInput = true, suggestions = listOf("suggested")).test()
        val inputDialog = nextDialog()
        val box = inputDialog.view<AutoCompleteTextView>()
        assertEquals("pre", box.text.toString())
        assertEquals("suggested", box.adapter.getItem(0))
        box.setText("typed")
        inputDialog.click(BUTTON_POSITIVE)
        assertEquals("typed", input.result().text)

        val cancelled = dialogTextInput(a, R.string.app_name).test()
        answer(BUTTON_NEGATIVE)
        // Cancelling text input gives an empty string rather than a failure.
        assertEquals("", cancelled.result())

        dialogCancel(a, R.string.tip_dialog_title, R.string.backticks).test()
        // The string resources resolve to Tip and Backticks, and the dialog has only a Cancel
        // button.
        assertEquals(setOf("Tip", "Backticks", "Cancel"), nextDialog().texts().toSet())
    }

    @Test
    fun stopRemindingSkipsDialogsWithTheSameText() {
        val first = dialogTip(a, "Tip text").test()
        val d = nextDialog()
        assertEquals(setOf("Tip", "Tip text", "OK", "Stop Reminding"), d.texts().toSet())
        // Neutral is Stop Reminding.
        d.click(BUTTON_NEUTRAL)
        assertTrue(first.result().isNeutral)
        // Another dialog with the same text now answers positive without showing, so the latest
        // shown dialog is still d.
        assertTrue(dialogOkCancelWithReminder(a, R.string.app_name, "Tip text").test().result().isPositive)
        assertSame(d, ShadowDialog.getLatestDialog())
    }

    @Test
    fun learnMoreRunsTheCallbackAndOpensTheGuide() {
        var runs = 0
        dialogWithLearnMore(a, R.string.tip_dialog_title, TextGetterString("Text")) { runs++ }
        answer(BUTTON_POSITIVE)
        assertEquals(1, runs)
        // Positive runs the callback without opening anything.
        assertNull(shadowOf(a).nextStartedActivity)
        dialogWithLearnMore(a, R.string.tip_dialog_title, TextGetterString("Text")) { runs++ }
        answer(BUTTON_NEGATIVE)
        // Negative runs the callback too and also opens the guide page.
        assertEquals(2, runs)
        assertEquals("https://docs.example/userguide/en/variables.html#json", shadowOf(a).nextStartedActivity.dataString)
    }

    @Test
    fun exportDescriptionOptionsAreBackticksUnlessFourSpaces() {
        fun ask(which: Int?): Boolean {
            val options = dialogExportDescriptionOptions(a).test()
            val d = nextDialog()
            if (which == null) d.dismiss() else d.click(which)
            return options.result().useBackticks
        }
        assertFalse(ask(BUTTON_POSITIVE))
        assertTrue(ask(BUTTON_NEGATIVE))
        // Positive turns backticks off; negative and plain dismissal keep them on.
        assertTrue(ask(null))
        a.getSharedPreferences("settings", 0).edit().putBoolean("ask_export_description_options", false).commit()
        // With the ask preference off, no dialog appears and backticks are off.
        assertFalse(dialogExportDescriptionOptions(a).blockingGet().useBackticks)
    }
}
